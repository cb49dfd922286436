/*
 * Grid adapter whose presenter builds DeleteChannelItemView cells. Creating the adapter's
 * presenter is the only step it overrides; binding stays with the base presenter and adapter
 * classes.
 */
package app.favorites3;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import app.cynolio.BaseGridItemPresenter;

import app.cynolio.channels.AbstractUniqueItemAdapter;

import app.cynolio.channels.DeleteChannelItemView;

public final class GridRowPresenter extends AbstractUniqueItemAdapter {
    @Override
    public final Presenter createPresenter() {
        return new GridItemPresenter();
    }

    public static final class GridItemPresenter extends BaseGridItemPresenter {
        @Override
        public final View createView(Context context) {
            return new DeleteChannelItemView(context);
        }
    }
}
