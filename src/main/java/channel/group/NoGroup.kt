/*
 * A shown group with groupId 0, named after its server, equal only to another NoGroup with the
 * same server id and stream type.
 */
package channel.group

import app.live2.ChannelType

class NoGroup(serverId: Int, streamType: ChannelType, serverName: String) : VisibleGroup(Uid(serverId, 0, streamType), serverName, true) {
    override fun isSameKind(other: Any?) =
        if (other is NoGroup) {
            other.uid.serverId == uid.serverId
        } else {
            false
        }

    override fun getTypeName() = "NoGroup"

    override fun describe() = "NoGroup[${super.describe()}]"
}
