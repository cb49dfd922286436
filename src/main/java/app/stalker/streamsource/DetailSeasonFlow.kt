/*
 * Turns an untyped upstream flow of paging pages into a flow of SeasonItem pages. Collecting
 * DetailSeasonFlow wraps the downstream collector in a DetailSeasonCollector, which maps each page
 * with mapItems and a SeasonFlowCoroutine bound to the detail and loader, then forwards the
 * result.
 */
package app.stalker.streamsource

import app.filter.SeasonItem
import app.mapper.mapItems
import androidx.paging.PagingData as PageData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Detail

class DetailSeasonFlow(
    private val upstream: Flow<*>,
    private val detail: Detail,
    private val loader: StalkerFlatSeriesStreamSource,
) : Flow<PageData<SeasonItem>> {
    override suspend fun collect(collector: FlowCollector<PageData<SeasonItem>>) {
        // Each collect call starts a new upstream collection with a new collector, so the mapping
        // runs again for every collector.
        upstream.collect(DetailSeasonCollector<Any?>(collector, detail, loader))
    }

    // Maps every page emitted upstream through DetailSeasonMapper.
    class DetailSeasonCollector<T>(
        private val collector: FlowCollector<PageData<SeasonItem>>,
        private val detail: Detail,
        private val owner: StalkerFlatSeriesStreamSource,
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // At runtime the cast checks only that the value is PagingData, and throws
            // ClassCastException otherwise; String as the element type is assumed, not checked.
            @Suppress("UNCHECKED_CAST")
            val mapped = mapItems(value as PageData<String>, SeasonFlowCoroutine(owner, detail))
            collector.emit(mapped)
        }
    }
}
