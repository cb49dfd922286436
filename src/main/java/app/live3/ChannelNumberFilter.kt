/*
 * Tells whether a favorite channel's server id equals the given number; the group is ignored.
 */
package app.live3

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

class ChannelNumberFilter(private val number: Int) :
    (FavGroup, Channel) -> Boolean {
    override fun invoke(g: FavGroup, ch: Channel): Boolean =
        ch.uid.serverId == number
}
