package app.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import app.filter.SeasonItem
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Detail

internal class TvSeasonCollector(
    private val delegate: FlowCollector<PagingData<SeasonItem>>,
    private val detail: Detail,
    private val dataSource: StalkerTvStreamSource
) : FlowCollector<PagingData<SeasonItem>> {
    /**
     * Only the mapped PagingData is forwarded. Each item is rebuilt by TvSeasonBuildCoroutine as
     * it loads.
     */
    override suspend fun emit(value: PagingData<SeasonItem>) {
        delegate.emit(value.map(TvSeasonBuildCoroutine(detail, dataSource)))
    }
}
