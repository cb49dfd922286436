package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

// Flow wrapping the upstream UiState flow and collecting into
// OverviewBooleanMapper, emitting the Boolean isDetail downstream.
class OverviewBooleanFlow(
    private val upstream: Flow<UiState>,
) : Flow<Boolean> {

    /**
     * Each collect call wraps its own collector, so exactly one Boolean is emitted for each
     * upstream UiState.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val mapper = OverviewBooleanMapper(collector) // (1) Wrap downstream collector with Boolean
                                                      //     mapper.
        upstream.collect(mapper) // (2) Pull upstream UiState values into mapper.
    }
}
