/*
 * Bundles a series' season array, its info and one episode record.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XSeriesDetail(
    val seasons: Array<XSeriesDetailSeason>,
    val info: XSeriesDetailInfo,
    val episodes: XSeriesDetailEpisode
)
