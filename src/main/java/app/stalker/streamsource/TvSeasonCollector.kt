/*
 * Turns each page of VodContentEntity rows into a page of SeasonItem for the downstream collector.
 * Each row passes through a TvSeasonBuildCoroutine bound to the same detail and TV stream source.
 */
package app.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import app.filter.SeasonItem
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail

internal class TvSeasonCollector(
    private val delegate: FlowCollector<PagingData<SeasonItem>>,
    private val detail: Detail,
    private val dataSource: StalkerTvStreamSource
) : FlowCollector<PagingData<VodContentEntity>> {
    override suspend fun emit(value: PagingData<VodContentEntity>) {
        // A new builder is created for every emitted PagingData.
        val builder = TvSeasonBuildCoroutine(detail, dataSource)
        delegate.emit(value.map { builder(it) })
    }
}
