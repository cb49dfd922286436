package channel.group

import app.live2.ChannelType

/**
 * A group that a portal or playlist server delivers. An adult group is locked while the parental
 * lock is on, and its channels are kept out of the watch history.
 */
abstract class GroupDescriptor(params: GroupParams) :
    VisibleGroup(Uid(params.serverId, params.groupId, params.streamType), params.name, params.shown) {

    /** What the server said about one group; shown is false for a group the user hid. */
    class GroupParams(
        val serverId: Int,
        val groupId: Int,
        val streamType: ChannelType,
        val name: String,
        val shown: Boolean,
        val adult: Boolean,
    )

    val adult: Boolean = params.adult

    val locked: Boolean
        get() = adult

    val excludeFromHistory: Boolean
        get() = adult

    override fun describe(): String {
        val sb = StringBuilder()
        sb.append(super.describe())
        sb.append(", ")
        sb.append("adult: ")
        sb.append(adult)
        return sb.toString()
    }
}
