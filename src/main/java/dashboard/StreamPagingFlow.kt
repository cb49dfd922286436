package dashboard

import h1.x1
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Stream

/**
 * Each collect re-collects source, passing every snapshot through a new StreamPagingCollector.
 */
class StreamPagingFlow(
    private val source: Flow<x1<Stream>>,
    private val viewModel: DashboardHostViewModel
) : Flow<x1<Stream>> {
    override suspend fun collect(collector: FlowCollector<x1<Stream>>) {
        source.collect(StreamPagingCollector(collector, viewModel))
    }
}
