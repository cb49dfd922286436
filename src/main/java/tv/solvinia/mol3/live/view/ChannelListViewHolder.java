/*
 * Row presenter for the live channel list: it gets each row's Channel by casting the adapter item
 * to ChannelListAdapter.ChannelListItem, and it builds every row view as a
 * LiveChannelListItemView.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.view.ViewGroup;

import app.live.list.ChannelListPresenter;

import tv.solvinia.mol3.live.adapter.ChannelListItemView;
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView;
import tv.solvinia.mol3.live.channel.Channel;

public final class ChannelListViewHolder extends ChannelListPresenter {
    public ChannelListViewHolder(ViewGroup view) {
        super(view);
    }

    @Override
    public final Channel resolveChannel(Object obj) {
        // An item of any other type throws ClassCastException. A null item passes the cast and
        // then fails on the field read.
        return ((tv.solvinia.mol3.live.adapter.ChannelListAdapter.ChannelListItem) obj).channel;
    }

    @Override
    public final ChannelListItemView createItemView(Context context) {
        return new LiveChannelListItemView(context, null);
    }
}
