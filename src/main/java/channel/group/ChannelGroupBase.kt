/*
 * Fixes the Uid's serverId at 32768 and stores the server id as groupId.
 */
package channel.group

import app.live2.ChannelType

sealed class ChannelGroupBase(
    serverId: Int,
    streamType: ChannelType,
    name: String,
) : Group(Uid(32768, serverId, streamType), name) {
}
