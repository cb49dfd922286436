/*
 * A shown VisibleGroup with groupId 0 and an emoji name, equal only to another DummyGroup from the
 * same server.
 */
package channel.group

import app.live2.ChannelType

class DummyGroup(
    serverId: Int,
    streamType: ChannelType
) : VisibleGroup(Uid(serverId, 0, streamType), "\ud83d\ude48", true) {
    override fun isSameKind(other: Any?) = if (other is DummyGroup) {
        other.uid.serverId == uid.serverId
    } else {
        false
    }

    override fun getTypeName() = "DummyGroup"
}
