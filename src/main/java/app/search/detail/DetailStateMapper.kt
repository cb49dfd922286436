package app.search.detail

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadState
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

// Maps UiState to its load state before passing it to the downstream collector.
class DetailStateMapper(
    private val downstream: FlowCollector<LoadState>,
) : FlowCollector<UiState> {

    // Extract loadedStream emitting into downstream collector.
    override suspend fun emit(value: UiState) {
        // Every snapshot is forwarded even when loadedStream is unchanged. Deduplication happens
        // in distinctUntilChanged downstream.
        val state = value.loadedStream // (1) Extract LoadState from UiState.
        downstream.emit(state) // (2) Forward extracted state downstream.
    }
}
