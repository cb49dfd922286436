/*
 * Presenter whose cells are DeleteChannelItemView instances, each created from the given context.
 */
package app.cynolio.channels;

import android.content.Context;
import android.view.View;

import app.cynolio.BaseGridItemPresenter;

public class DeleteChannelItemPresenter extends BaseGridItemPresenter {
    @Override
    public View createView(Context context) {
        return new DeleteChannelItemView(context);
    }
}
