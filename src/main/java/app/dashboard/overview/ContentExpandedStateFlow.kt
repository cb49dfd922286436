/*
 * Exposes the content host's UiState stream as its isOverviewExpanded flag, with a wrapping
 * collector acting as a map. Collection never completes on its own, since StateFlow collection
 * ends only on cancellation, and equal flags repeat whenever other fields change.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel.UiState

class ContentExpandedStateFlow(
    private val con: StateFlow<UiState>
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        con.collect(
            ContentExpandedStateCollector(collector)
        )
    }

    class ContentExpandedStateCollector(
        private val coll: FlowCollector<Boolean>
    ) : FlowCollector<UiState> {

        override suspend fun emit(
            value: UiState
        ) {
            coll.emit(
                value.isOverviewExpanded
            )
        }
    }
}
