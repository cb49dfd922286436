package app.live3

import tv.solvinia.mol3.live.channel.Channel

/**
 * Matches the channels of one server.
 */
class ServerChannelMatcher(private val serverId: Int) : (Channel) -> Boolean {
    override fun invoke(channel: Channel): Boolean = channel.uid.serverId == serverId
}
