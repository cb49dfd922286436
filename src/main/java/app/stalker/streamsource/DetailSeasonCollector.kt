/*
 * Turns each page of StkVodSeason results into a page of SeasonItem for the downstream collector.
 * Every season passes through a SeasonBuildCoroutine bound to the same detail and multi-series
 * source.
 */
package app.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import app.filter.SeasonItem
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.model.Detail

internal class DetailSeasonCollector(
    private val delegate: FlowCollector<PagingData<SeasonItem>>,
    private val detail: Detail,
    private val dataSource: StalkerMultiSeriesStreamSource
) : FlowCollector<PagingData<StkVodSeason>> {
    override suspend fun emit(value: PagingData<StkVodSeason>) {
        // A new builder is made for each emitted PagingData.
        val builder = SeasonBuildCoroutine(detail, dataSource)
        delegate.emit(value.map { builder(it) })
    }
}
