package app.search.detail

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadState
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

// Maps UiState to its load state, forwarding it to the downstream collector.
class OverviewDescriptionMapper(
    private val downstream: FlowCollector<LoadState>,
) : FlowCollector<UiState> {

    // Extract loadedStream emitting into downstream collector.
    override suspend fun emit(state: UiState) {
        // Emits the load state of every snapshot unfiltered. Repeated equal states reach
        // downstream unless something there deduplicates them.
        val loadState = state.loadedStream // (1) Extract LoadState from UiState snapshot.
        downstream.emit(loadState)
    }
}
