/*
 * Resolves a channel uid through the given ChannelManager's getChannel, giving null if it is
 * unresolved.
 */
package app.live3

import tv.solvinia.mol3.live.channel.Channel

/* synthetic */ class ChannelLookupThird(private val manager: ChannelManager) : Function1<Channel.Uid, Channel?> {
    override fun invoke(uid: Channel.Uid): Channel? {
        return manager.getChannel(uid)
    }
}
