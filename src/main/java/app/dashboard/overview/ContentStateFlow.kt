/*
 * Narrows the host UI state flow to its loaded stream and re-emits that stream for every state
 * change.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class ContentStateFlow(
    private val upstream: StateFlow<DashboardHostViewModel.UiState>
) : Flow<DashboardHostViewModel.LoadedStream> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.LoadedStream>) {
        // Emits again even when only other state fields changed.
        upstream.collect { state ->
            collector.emit(state.loadedStream)
        }
    }
}
