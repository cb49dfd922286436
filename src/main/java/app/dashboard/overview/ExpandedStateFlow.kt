/*
 * Turns each dashboard host UiState into the boolean result of SelectionChecker.matchesSelection,
 * forwarding one value per state the StateFlow delivers. Collection lasts until cancelled. Equal
 * results are not filtered out, so downstream code may see the same boolean several times in a
 * row.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

class ExpandedStateFlow(
    private val con: StateFlow<UiState>
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        con.collect(
            ExpandedStateCollector(collector)
        )
    }

    class ExpandedStateCollector(
        private val coll: FlowCollector<Boolean>
    ) : FlowCollector<UiState> {

        override suspend fun emit(
            value: UiState
        ) {
            coll.emit(
                DashboardHostViewModel.SelectionChecker.matchesSelection(value)
            )
        }
    }
}
