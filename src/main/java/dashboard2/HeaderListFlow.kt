/*
 * Turns a stream of UI states into a stream of category lists. Collecting it collects the upstream
 * flow through a wrapper collector, which passes on each state's categories.
 */
package dashboard2

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class HeaderListFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<DashboardHostViewModel.UiState>,
) : kotlinx.coroutines.flow.Flow<List<DashboardHostViewModel.Category2>> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<DashboardHostViewModel.Category2>>) {
        upstream.collect(HeaderListCollector(collector))
    }

    private class HeaderListCollector(
        private val downstream: kotlinx.coroutines.flow.FlowCollector<List<DashboardHostViewModel.Category2>>,
    ) : kotlinx.coroutines.flow.FlowCollector<DashboardHostViewModel.UiState> {

        override suspend fun emit(value: DashboardHostViewModel.UiState) {
            // Nothing is filtered or deduplicated, so an unchanged list is emitted again for every
            // upstream state.
            downstream.emit(value.categories)
        }
    }
}
