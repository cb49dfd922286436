package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadState
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

// Upstream Flow wrapper chaining upstream UiState flow into
// OverviewDescriptionMapper producing Flow<LoadState>.
class OverviewDescriptionFlow(
    private val upstream: Flow<UiState>,
) : Flow<LoadState> {

    // Collect into OverviewDescriptionMapper wrapping downstream collector.
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        // One mapper per collect call keeps concurrent collectors from sharing a downstream. The
        // call suspends until upstream finishes or is cancelled.
        val mapper = OverviewDescriptionMapper(collector) // (1) Wrap downstream collector with
                                                          //     OverviewDescriptionMapper.
        upstream.collect(mapper) // (2) Pull upstream UiState values into mapper.
    }
}
