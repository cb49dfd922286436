package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadState
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

// Flow that maps the upstream UiState flow through DetailStateMapper,
// producing Flow<LoadState> for consumption by DetailStateCollector.
class DetailStateFlow(
    private val upstream: Flow<UiState>,
) : Flow<LoadState> {

    // Collect into DetailStateMapper wrapping downstream collector.
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        // One mapper is built per collect call, so separate collectors never share a downstream.
        val mapper = DetailStateMapper(collector) // (1) Wrap downstream collector.
        // Suspends until upstream completes or the collecting coroutine is cancelled.
        upstream.collect(mapper) // (2) Pull upstream UiState values into mapper.
    }
}
