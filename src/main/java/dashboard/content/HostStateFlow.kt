/*
 * Turns a StateFlow of dashboard UI state into a Flow of its streamSelection, emitting one
 * selection for each UI state received.
 */
package dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class HostStateFlow(
    private val upstream: StateFlow<DashboardHostViewModel.UiState>
) : Flow<DashboardHostViewModel.Selection.StreamSelection> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.Selection.StreamSelection>) {
        // Equal selections are re-emitted whenever other UiState fields change, and collection
        // never ends on its own.
        upstream.collect { value ->
            collector.emit(value.streamSelection)
        }
    }
}
