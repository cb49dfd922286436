package app.net.error

import epg3.EpgEntity

/**
 * The EPG entries of one channel for one day, or the error that stopped the request.
 */
data class ChannelEpgListResult(
    val error: ApiError? = null,
    val channelList: List<EpgEntity>? = null,
) {
    val programs: List<EpgEntity>? get() = channelList
    val epgList: List<EpgEntity>? get() = channelList
}
