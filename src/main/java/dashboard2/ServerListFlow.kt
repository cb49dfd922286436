/*
 * Turns a stream of UI states into a stream of server list items. Collecting it collects the
 * upstream flow through a wrapper collector, which passes on each state's servers.
 */
package dashboard2

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class ServerListFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<DashboardHostViewModel.UiState>,
) : kotlinx.coroutines.flow.Flow<List<DashboardHostViewModel.ListItem>> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<DashboardHostViewModel.ListItem>>) {
        upstream.collect(ServerListCollector(collector))
    }

    private class ServerListCollector(
        private val downstream: kotlinx.coroutines.flow.FlowCollector<List<DashboardHostViewModel.ListItem>>,
    ) : kotlinx.coroutines.flow.FlowCollector<DashboardHostViewModel.UiState> {

        override suspend fun emit(value: DashboardHostViewModel.UiState) {
            // Nothing is filtered or deduplicated, so an unchanged list is emitted again for every
            // upstream state.
            downstream.emit(value.servers)
        }
    }
}
