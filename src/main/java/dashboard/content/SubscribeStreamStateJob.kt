package dashboard.content

import androidx.leanback.paging.PagingDataAdapter as PagingObjectAdapter
import o6.l_2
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
        // Order matters: each state becomes its loaded category, is narrowed to payloads, then
        // recent categories are dropped before collection.
        l_2.m(
            l_2.s(StreamStateFlow(InstanceFilterFlow(MappedStateFlow(fragment.dashboardHostViewModel.uiState)))),
            StreamStateCollector(fragment, streams)
        )
    }
}
