/*
 * Nothing upstream runs until collect is called. Each collection wraps the given collector in a
 * TvSeasonCollector, so every entity page reaches it as SeasonItem pages.
 */
package app.stalker.streamsource

import androidx.paging.PagingData
import app.filter.SeasonItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail

internal class TvSeasonFlow(
    private val source: Flow<PagingData<VodContentEntity>>,
    private val detail: Detail,
    private val dataSource: StalkerTvStreamSource
) : Flow<PagingData<SeasonItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<SeasonItem>>) {
        source.collect(TvSeasonCollector(collector, detail, dataSource))
    }
}
