package app.cynolio.channels;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.v0_2;

import app.cynolio.BaseGridItemPresenter;
import tv.solvinia.mol3.cynolio.BaseGridItemView;
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView;

public class ChannelItemPresenter extends BaseGridItemPresenter {
    @Override
    public View createView(Context context) {
        return new CheckBoxChannelItemView(context);
    }

    /**
     * The holder's view must be a CheckBoxChannelItemView and the item a ChannelItem, or the casts
     * throw. The check state is applied after the common bind.
     */
    @Override
    public void bindItemView(v0_2.a_2 vh, Object item) {
        ((BaseGridItemView) vh.a).setItem(item);

        CheckBoxChannelItemView channelItemView = (CheckBoxChannelItemView) vh.a;
        ChannelItem channelItem = (ChannelItem) item;

        channelItemView.setChecked(channelItem.isChecked);
    }
}
