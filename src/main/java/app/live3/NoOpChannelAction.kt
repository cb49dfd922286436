/*
 * A channel action that does nothing, for callers that only need the removal.
 */
package app.live3

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

object NoOpChannelAction : (FavGroup, Channel) -> Unit {
    override fun invoke(g: FavGroup, ch: Channel) = Unit
}
