/*
 * Turns a stream of UI states into a stream of category selections. Collecting it collects the
 * upstream flow through a wrapper collector, which passes on each state's categorySelection.
 */
package dashboard2

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class HeaderItemFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<DashboardHostViewModel.UiState>,
) : kotlinx.coroutines.flow.Flow<DashboardHostViewModel.Selection.CategorySelection> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<DashboardHostViewModel.Selection.CategorySelection>) {
        upstream.collect(HeaderItemCollector(collector))
    }

    private class HeaderItemCollector(
        private val downstream: kotlinx.coroutines.flow.FlowCollector<DashboardHostViewModel.Selection.CategorySelection>,
    ) : kotlinx.coroutines.flow.FlowCollector<DashboardHostViewModel.UiState> {

        override suspend fun emit(value: DashboardHostViewModel.UiState) {
            // Nothing is filtered or deduplicated, so equal selections in a row are each emitted
            // again. Each upstream emit suspends until the downstream collector returns.
            downstream.emit(value.categorySelection)
        }
    }
}
