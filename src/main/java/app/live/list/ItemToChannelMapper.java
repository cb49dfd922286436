/*
 * Returns the item's channel field as it is, so a null item throws NullPointerException and a null
 * channel passes through unchanged.
 */
package app.live.list;

import kotlin.jvm.functions.Function1;

import tv.solvinia.mol3.live.adapter.ChannelListAdapter;
import tv.solvinia.mol3.live.channel.Channel;

/**
 * Maps a list item to its channel.
 */
public final class ItemToChannelMapper implements Function1<ChannelListAdapter.ChannelListItem, Channel> {
    @Override
    public final Channel invoke(ChannelListAdapter.ChannelListItem obj) {
        return obj.channel;
    }
}
