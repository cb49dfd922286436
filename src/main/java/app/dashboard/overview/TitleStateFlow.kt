/*
 * Exposes the dashboard host's UiState stream as its current streamSelection, with a wrapping
 * collector acting as a map. Collection does not end until cancelled, and the same selection is
 * re-emitted whenever unrelated state fields change, since nothing filters duplicates.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

class TitleStateFlow(
    private val con: StateFlow<UiState>
) : Flow<StreamSelection> {

    override suspend fun collect(
        collector: FlowCollector<StreamSelection>
    ) {
        con.collect(
            TitleStateCollector(collector)
        )
    }

    class TitleStateCollector(
        private val coll: FlowCollector<StreamSelection>
    ) : FlowCollector<UiState> {

        override suspend fun emit(
            value: UiState
        ) {
            coll.emit(
                value.streamSelection
            )
        }
    }
}
