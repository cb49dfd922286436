package app.search.detail

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment

// Collects the distinct load states of the search host view model into the
// detail fragment, handling only the latest one.
class DetailStateSubscription(
    private val fragment: StreamSearchDetailFragment,
) {

    // Execute coroutine, collecting load states mapped from the UiState Flow
    // into the detail rows.
    suspend fun run() {
        // Every subscription reads this same UiState source and collects it on its own.
        val uiState = fragment.viewModel.uiState // (1) Capture search host view model UI state.
        val stateFlow = DetailStateFlow(uiState) // (2) Map each UiState to its load state.
        // Equal consecutive load states are dropped, so an unchanged state never rebuilds rows or
        // appends a second loading row.
        val filtered = stateFlow.distinctUntilChanged() // (3) Suppress consecutive duplicate emissions via equality.
        // collectLatest cancels an unfinished emit when a newer state arrives.
        filtered.collectLatest(DetailStateCollector(fragment)::emit) // (4) Dispatch mapped states to collector,
                                                                     //     cancelling work for an older state.
    }
}
