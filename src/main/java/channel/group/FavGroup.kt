/*
 * A favourites group that keeps a second copy of its channels in channels2, next to the inherited
 * list.
 */
package channel.group

import app.live2.ChannelType
import tv.solvinia.mol3.live.channel.Channel

class FavGroup(serverId: Int, var position: Int, name: String, streamType: ChannelType) : ChannelGroupBase(serverId, streamType, name) {
    val channels2 = ArrayList<Channel>()

    override fun isSameKind(other: Any?) = other is FavGroup

    override fun getTypeName() = "FavGroup"

    override fun isCustom() = false

    /**
     * Refreshes both lists, so channels2 matches channels after this call; replaceChannels leaves
     * channels2 as it was, so the two can diverge.
     */
    override fun setChannels(channels: ArrayList<Channel>) {
        super.setChannels(channels)

        channels2.clear()
        channels2.addAll(channels)
    }

    // Sets the group's channels without updating channels2
    fun replaceChannels(channels: ArrayList<Channel>) {
        super.setChannels(channels)
    }

    override fun describe(): String = "FavGroup[${super.describe()}, position: $position]"
}
