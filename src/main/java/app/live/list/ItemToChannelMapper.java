package app.live.list;

import kotlin.jvm.functions.Function1;

import tv.solvinia.mol3.live.adapter.ChannelListAdapter;

/**
 * Maps a list item to its channel. Input that is not a ChannelListItem throws ClassCastException.
 */
public final class ItemToChannelMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ((ChannelListAdapter.ChannelListItem) obj).channel;
    }
}
