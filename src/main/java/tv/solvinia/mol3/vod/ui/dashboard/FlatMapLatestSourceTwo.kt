package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The stream selections among the upstream values, in order; other values are skipped.
 */
internal class FlatMapLatestSourceTwo(
    private val upstream: Flow<*>,
) : Flow<DashboardHostViewModel.Selection> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.Selection>) {
        upstream.collect { value ->
            if (value is DashboardHostViewModel.Selection.StreamSelection) {
                collector.emit(value)
            }
        }
    }
}
