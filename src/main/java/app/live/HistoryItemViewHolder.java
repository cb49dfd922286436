/*
 * Presenter for channel history rows. It creates a LiveChannelListItemView for each row and, after
 * the base presenter binds, fills that view from the HistoryData channel: name, logo and icons,
 * with the number view hidden. resolveChannel returns the same channel, so the base class works on
 * the channel and not on the HistoryData wrapper.
 */
package app.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.live3.HistoryData;
import app.live3.LiveManager;
import app.live.list.ChannelEpgPresenter;
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView;
import tv.solvinia.mol3.live.channel.Channel;

public final class HistoryItemViewHolder extends ChannelEpgPresenter {

    public HistoryItemViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object data) {
        // The base binding runs first, so the fields set below replace anything it wrote to the
        // same views.
        super.onBindViewHolder(holder, data);
        LiveChannelListItemView itemView = (LiveChannelListItemView) holder.view;
        HistoryData historyData = (HistoryData) data;
        itemView.channelNameView.setText(historyData.channel.name);
        Channel channel = historyData.channel;
        itemView.logoView.setChannelLogo(LiveManager.getChannelLogoUri(channel));
        itemView.updateIcons(historyData.channel);
        // Every history row hides the channel number.
        itemView.numberView.setVisibility(View.GONE);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new LiveChannelListItemView(parent.getContext(), null));
    }

    @Override
    public Channel resolveChannel(Object data) {
        return ((HistoryData) data).channel;
    }
}
