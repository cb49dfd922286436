package app.net.error

import tv.solvinia.molprovider.module.model.vod.StkVodQuality

/**
 * The qualities (files) offered for a VOD item or episode: total, items per page and the list,
 * or the error.
 */
data class VodQualityListResult(
    val error: ApiError?,
    val total: Int,
    val max: Int,
    val qualities: List<StkVodQuality>?,
)
