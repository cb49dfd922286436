package app.live3

import tv.solvinia.mol3.live.channel.Channel

/**
 * Returns the given channel unchanged.
 */
object ChannelIdentity : (Channel) -> Channel {
    /**
     * Matches the getChannel parameter of ChannelComparator and StreamIdComparator.
     */
    override fun invoke(ch: Channel): Channel = ch
}
