package app.net.error

import tv.solvinia.molprovider.module.model.vod.StkVodSeason

/**
 * The seasons of one series, or the error of the request.
 */
data class MultiSeasonResult(
    val error: ApiError?,
    val seasons: List<StkVodSeason>?,
)
