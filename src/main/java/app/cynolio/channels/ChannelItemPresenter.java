/*
 * Builds checkbox channel cells. Each bind first passes the item to the view, then copies the
 * item's checked flag onto the checkbox.
 */
package app.cynolio.channels;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import app.cynolio.BaseGridItemPresenter;
import tv.solvinia.mol3.cynolio.BaseGridItemView;
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView;

public class ChannelItemPresenter extends BaseGridItemPresenter {
    @Override
    public View createView(Context context) {
        return new CheckBoxChannelItemView(context);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        ((BaseGridItemView) vh.view).setItem(item);

        // Both casts assume this presenter only gets CheckBoxChannelItemView cells and ChannelItem
        // items. Anything else throws ClassCastException.
        CheckBoxChannelItemView channelItemView = (CheckBoxChannelItemView) vh.view;
        ChannelItem channelItem = (ChannelItem) item;

        channelItemView.setChecked(channelItem.isChecked);
    }
}
