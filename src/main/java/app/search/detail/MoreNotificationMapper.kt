package app.search.detail

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

// Maps UiState to hasMore Boolean forwarding into downstream.
class MoreNotificationMapper(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<UiState> {

    // Extract hasMore emitting into downstream MoreNotificationCollector.
    override suspend fun emit(value: UiState) {
        // Forwards hasMore from every snapshot, including repeated values. Equal values are
        // filtered downstream.
        val hasMore = value.hasMore // (1) Extract hasMore boolean field from UiState snapshot.
        downstream.emit(hasMore) // (2) Forward extracted boolean downstream.
    }
}
