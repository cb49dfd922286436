package app.live3

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

/**
 * Turns a channel matcher into the (group, channel) predicate of forEachMatchingChannel; the
 * group is not looked at.
 */
class ChannelFilter(private val matcher: (Channel) -> Boolean) : (FavGroup, Channel) -> Boolean {
    override fun invoke(group: FavGroup, channel: Channel): Boolean = matcher(channel)
}
