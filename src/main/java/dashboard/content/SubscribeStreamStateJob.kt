/*
 * Chains the host view model's UI state through mapping and filtering and feeds each changed,
 * non-recent payload category to StreamStateCollector.
 */
package dashboard.content

import androidx.leanback.paging.PagingDataAdapter as PagingObjectAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream

/**
 * Watches the dashboard state and hands every loaded, non-recent category to [StreamStateCollector].
 */
internal class SubscribeStreamStateJob(
    private val fragment: DashboardContentFragment,
    private val streams: PagingObjectAdapter<Stream>,
) {
    suspend fun subscribeStreamState() {
        // distinctUntilChanged skips a category equal to the previous one. collectLatest cancels a
        // StreamStateCollector call that is still suspended, such as submitData, once a newer
        // category arrives.
        StreamStateFlow(InstanceFilterFlow(MappedStateFlow(fragment.dashboardHostViewModel.uiState))).distinctUntilChanged()
            .collectLatest(StreamStateCollector(fragment, streams))
    }
}
