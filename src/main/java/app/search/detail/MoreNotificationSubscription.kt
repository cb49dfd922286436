package app.search.detail

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment

// Collects the distinct hasMore values of the search host view model into
// the more notification, handling only the latest one.
class MoreNotificationSubscription(
    private val fragment: StreamSearchDetailFragment,
    private val model: CaptionSettingRadioButtonBinding,
) {

    // Execute coroutine, collecting distinct hasMore mapped UiState Flow
    // emissions into notification visibility.
    suspend fun run() {
        // This reads the same UiState source as the detail rows subscription, but the two
        // subscriptions collect it separately.
        val uiState = fragment.viewModel.uiState // (1) Capture search host view model UI state.
        val notificationFlow = MoreNotificationFlow(uiState) // (2) Wrap in mapper extracting hasMore.
        // Only changes of hasMore get through, so unrelated UiState updates never toggle
        // visibility or offset again. A newer value cancels an unfinished emit.
        val filtered = notificationFlow.distinctUntilChanged() // (3) Suppress consecutive duplicate
                                                               //     emissions via equality.
        filtered.collectLatest(MoreNotificationCollector(model, fragment)::emit) // (4) Dispatch mapped notification
                                                                                 //     states to collector.
    }
}
