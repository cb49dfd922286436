package dashboard.content

import binding.GridBinding
import androidx.paging.LoadState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream
import androidx.leanback.paging.PagingDataAdapter

/**
 * Reports each change in the selected load state to the host view model and the title view.
 * collectLatest cancels unfinished handling when a newer state arrives.
 */
internal suspend fun CategorySelectionSubscription(
    streamState: PagingDataAdapter<Stream>,
    binding: GridBinding,
    fragment: DashboardContentFragment
) {
    // Load states of the adapter's differ, only reacting when the refresh state changes
    streamState.loadStateFlow
        .distinctUntilChangedBy { it.refresh }
        .map { it.refresh }
        .collectLatest { loadStates ->
            val contentLoadState = when (loadStates) {
                is LoadState.NotLoading -> if (streamState.size() > 0) {
                    // Fill or empty is decided by streamState.size() at the moment LoadState.NotLoading arrives.
                    // Zero means empty.
                    DashboardContentHostViewModel.LoadState.LoadStateFill
                } else {
                    DashboardContentHostViewModel.LoadState.LoadStateEmpty
                }
                else -> {
                    // Every state other than LoadState.NotLoading reports loading.
                    DashboardContentHostViewModel.LoadState.LoadStateLoading
                }
            }
            fragment.contentHostViewModel.onAction(
                DashboardContentHostViewModel.UiAction.LoadAction(contentLoadState)
            )
            binding.dashboardContentLoadStateView.bindLoadState(loadStates) {
                // Retry through the differ's receiver, if one is attached
                streamState.retry()
            }
        }
}
