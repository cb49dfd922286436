/*
 * Exposes the dashboard host's UiState stream as its loadedStream value, with a wrapping collector
 * acting as a map. Collecting never completes by itself because it rides on StateFlow collection.
 * No deduplication happens here, so the same stream is re-emitted whenever other state fields
 * change.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

class ContentTitleFlow(
    private val con: StateFlow<UiState>
) : Flow<LoadedStream> {

    override suspend fun collect(
        collector: FlowCollector<LoadedStream>
    ) {
        con.collect(
            ContentTitleCollector(collector)
        )
    }

    class ContentTitleCollector(
        private val coll: FlowCollector<LoadedStream>
    ) : FlowCollector<UiState> {

        override suspend fun emit(
            value: UiState
        ) {
            coll.emit(
                value.loadedStream
            )
        }
    }
}
