package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState

// Upstream Flow wrapper chaining upstream UiState flow into
// MoreNotificationMapper producing Flow<Boolean> for consumption by
// MoreNotificationCollector.
class MoreNotificationFlow(
    private val upstream: Flow<UiState>,
) : Flow<Boolean> {

    // Collect into MoreNotificationMapper wrapping downstream collector.
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // One mapper per collect call keeps collectors separate. Upstream completion or
        // cancellation ends this collect.
        val mapper = MoreNotificationMapper(collector) // (1) Wrap downstream collector.
        upstream.collect(mapper) // (2) Pull upstream UiState values into mapper.
    }
}
