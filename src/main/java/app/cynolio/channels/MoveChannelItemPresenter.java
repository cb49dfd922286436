/*
 * Presenter whose cells are MoveChannelItemView instances, each created from the given context.
 */
package app.cynolio.channels;

import android.content.Context;
import android.view.View;

import app.cynolio.BaseGridItemPresenter;

public class MoveChannelItemPresenter extends BaseGridItemPresenter {
    @Override
    public View createView(Context context) {
        return new MoveChannelItemView(context);
    }
}
