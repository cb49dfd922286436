/*
 * Stands in wherever a group and channel action is required but nothing should happen.
 */
package app.live3

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

object NoOpGroupChannelAction :
    (FavGroup, Channel) -> Unit {
    override fun invoke(g: FavGroup, ch: Channel) {
        // 아무 것도 하지 않음
    }
}
