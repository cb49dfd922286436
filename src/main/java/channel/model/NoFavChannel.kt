/*
 * Placeholder favourite with an all -1 uid of type NONE; not being DisappearedFavChannel, it
 * reports itself invisible.
 */
package channel.model

import app.live2.ChannelType
import tv.solvinia.mol3.live.channel.Channel

class NoFavChannel(name: String) : FavChannel(Channel.Uid(-1, -1, -1L, ChannelType.NONE), name) {

    override val typeName = "NoFavChannel"

    override fun toDetailString() = buildString {
        append("NoFavChannel[")
        append(super.toDetailString())
        append(']')
    }
}
