/*
 * Turns a paged flow of Stalker seasons for one series detail into paged SeasonItem data. It does
 * this by passing every upstream emission to a DetailSeasonCollector, which is built with the
 * downstream collector, the detail and the data source.
 */
package app.stalker.streamsource

import androidx.paging.PagingData
import app.filter.SeasonItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.model.Detail

internal class MultiSeriesDetailSeasonFlow(
    private val source: Flow<PagingData<StkVodSeason>>,
    private val detail: Detail,
    private val dataSource: StalkerMultiSeriesStreamSource
) : Flow<PagingData<SeasonItem>> {
    /**
     * Each collection re-collects the upstream. Every page is mapped through SeasonBuildCoroutine.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<SeasonItem>>) {
        // A new collector is made for each collection, so two collections never share one.
        source.collect(DetailSeasonCollector(collector, detail, dataSource))
    }
}
