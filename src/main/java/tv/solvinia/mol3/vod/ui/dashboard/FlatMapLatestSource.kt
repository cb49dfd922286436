package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The option selections among the upstream values, in order; other values are skipped.
 */
internal class FlatMapLatestSource(
    private val upstream: Flow<*>,
) : Flow<DashboardHostViewModel.Selection> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.Selection>) {
        upstream.collect { value ->
            if (value is DashboardHostViewModel.Selection.OptionSelection) {
                collector.emit(value)
            }
        }
    }
}
