package app.net.error

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

/**
 * One page of episodes of a season: item total, items per page, the selected item and the
 * episodes, or the error.
 */
data class VodEpisodeListResult(
    val error: ApiError?,
    val totalItems: Int,
    val maxPageItems: Int,
    val selectedItem: Int,
    val episodes: List<StkVodEpisode>?,
)
