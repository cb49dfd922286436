/*
 * Function object that resolves a channel uid via ChannelManager.getChannel; null when nothing
 * matches.
 */
package app.live3

import tv.solvinia.mol3.live.channel.Channel

/* synthetic */ class ChannelLookupSecond(private val manager: ChannelManager) : Function1<Channel.Uid, Channel?> {
    override fun invoke(uid: Channel.Uid): Channel? {
        return manager.getChannel(uid)
    }
}
