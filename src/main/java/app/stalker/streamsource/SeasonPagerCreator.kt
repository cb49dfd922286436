/*
 * Creates a new episode paging source for one season on each invoke. The previous source held in
 * secondaryStream is invalidated first. A StalkerEpisodePagingSource is then built from the season
 * identifier and the given start and end load params, and stored back, so the stream source holds
 * only the latest one.
 */
package app.stalker.streamsource

import app.filter.SeasonItem
import app.stalker.paging.BasePagingSource
import app.stalker.paging.StalkerEpisodePagingSource
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

internal class SeasonPagerCreator(
    private val source: VodStreamSource,
    private val season: SeasonItem,
    private val startPage: BasePagingSource.LoadParams<StkVodEpisode>,
    private val endPage: BasePagingSource.LoadParams<StkVodEpisode>
) : () -> StalkerEpisodePagingSource {
    override fun invoke(): StalkerEpisodePagingSource {
        source.secondaryStream?.let {
            it.invalidate()
        }

        val streamSource = source
        val pagingSource = season.identifier.run {
            StalkerEpisodePagingSource(
                this,
                streamSource.serverApi,
                streamSource.serverManager,
                streamSource.serverListener,
                startPage,
                endPage
            )
        }
        streamSource.secondaryStream = pagingSource

        return pagingSource
    }
}
