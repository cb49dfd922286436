/*
 * Matches a channel whose server id equals the given number, whatever its favorite group.
 */
package app.live3

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

class ChannelNumberPredicate(private val number: Int) :
    (FavGroup, Channel) -> Boolean {
    override fun invoke(g: FavGroup, ch: Channel): Boolean {
        return ch.uid.serverId == number
    }
}
