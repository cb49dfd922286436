/*
 * A cold flow that, on each collect, runs the source through a new StreamPagingCollector. Every
 * PagingData snapshot therefore reaches the collector with lock-filtered streams.
 */
package dashboard

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Stream

class StreamPagingFlow(
    private val source: Flow<PagingData<Stream>>,
    private val viewModel: DashboardHostViewModel
) : Flow<PagingData<Stream>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        source.collect(StreamPagingCollector(collector, viewModel))
    }
}
