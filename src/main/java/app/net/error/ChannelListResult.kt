package app.net.error

import app.channel.groups.LiveGroupUpdateEntity

/**
 * The live groups of a portal, or the error of the request.
 */
data class ChannelListResult(
    val error: ApiError?,
    val channels: List<LiveGroupUpdateEntity>,
)
