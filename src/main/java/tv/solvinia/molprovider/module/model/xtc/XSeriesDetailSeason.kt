package tv.solvinia.molprovider.module.model.xtc

/**
 * One entry of the seasons array of get_series_info.
 */
data class XSeriesDetailSeason(
    val air_date: String?,
    val episode_count: Int,
    val id: Int,
    val name: String?,
    val overview: String?,
    val season_number: Int,
    val cover: String?,
    val cover_big: String?
)
