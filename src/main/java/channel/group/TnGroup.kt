/*
 * A custom group whose Uid always carries groupId Int.MAX_VALUE; it equals another TnGroup with
 * the same server id and stream type.
 */
package channel.group

import app.live2.ChannelType

class TnGroup(serverId: Int, name: String, streamType: ChannelType) : Group(Uid(serverId, Int.MAX_VALUE, streamType), name) {
    override fun isSameKind(other: Any?) = other is TnGroup

    override fun getTypeName() = "TnGroup"

    override fun isCustom() = true

    override fun describe(): String = "TnGroup[${super.describe()}]"
}
