/*
 * Maps every host UI state to the result of the selection check; collect suspends until cancelled,
 * because a StateFlow never completes.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class BooleanFlow(
    private val upstream: StateFlow<DashboardHostViewModel.UiState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { state ->
            collector.emit(DashboardHostViewModel.SelectionChecker.matchesSelection(state))
        }
    }
}
