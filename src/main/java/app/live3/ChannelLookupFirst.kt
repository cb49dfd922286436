/*
 * Adapts ChannelManager.getChannel into a function from channel uid to channel, or null.
 */
package app.live3

import tv.solvinia.mol3.live.channel.Channel

/* synthetic */ class ChannelLookupFirst(private val manager: ChannelManager) : Function1<Channel.Uid, Channel?> {
    override fun invoke(uid: Channel.Uid): Channel? {
        return manager.getChannel(uid)
    }
}
