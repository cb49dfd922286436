/*
 * Nests a data class holding one channel's ids, stream type, display number, logo and feature
 * flags.
 */
package app.channel.state

import app.live2.ChannelType

class ChannelModels {

    /**
     * Minor number defaults to 0 when omitted.
     */
    data class ChannelData(
        val serverId: Int,
        val groupId: Int,
        val channelId: Long,
        val streamType: ChannelType,
        val name: String,
        val numberMajor: Int,
        val numberMinor: Int = 0,
        val hasEpg: Boolean,
        val isAdult: Boolean,
        val isCatchup: Boolean,
        val isLocked: Boolean,
        val logoUrl: String,
        val isChRefreshAvailable: Boolean
    )
}
