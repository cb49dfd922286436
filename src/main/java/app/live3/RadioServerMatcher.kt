package app.live3

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

/**
 * Matches the radio favorite channels of one server.
 */
class RadioServerMatcher(private val serverId: Int) : (FavGroup, Channel) -> Boolean {
    override fun invoke(group: FavGroup, channel: Channel): Boolean =
        channel.uid.serverId == serverId && channel.isRadio()
}
