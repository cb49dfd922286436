/*
 * Mirrors a channel row's focus onto its parts: the channel name and EPG name views become
 * selected and the logo elevated while the row has focus, and all three revert when focus leaves.
 */
package app.live.list;

import android.view.View;

import tv.solvinia.mol3.live.adapter.LiveChannelListItemView;

public final class ChannelItemFocusListener implements View.OnFocusChangeListener {
    public final LiveChannelListItemView itemView;

    public ChannelItemFocusListener(LiveChannelListItemView liveChannelListItemView) {
        this.itemView = liveChannelListItemView;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        this.itemView.channelNameView.setSelected(z);
        this.itemView.epgNameView.setSelected(z);
        this.itemView.logoView.setElevated(z);
    }
}
