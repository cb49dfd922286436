package dashboard.content

import binding.GridBinding
import h1.m0
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream
import app.paging.b_2

/**
 * Reports each change in the selected load state to the host view model and the title view.
 * collectLatest cancels unfinished handling when a newer state arrives.
 */
internal suspend fun CategorySelectionSubscription(
    streamState: b_2<Stream>,
    binding: GridBinding,
    fragment: DashboardContentFragment
) {
    // Load states of the adapter's differ, only reacting when the refresh state changes
    streamState.c.h
        .distinctUntilChangedBy { it.a }
        .map { it.a }
        .collectLatest { loadStates ->
            val contentLoadState = when (loadStates) {
                is m0.c_2 -> if (streamState.d() > 0) {
                    // Fill or empty is decided by streamState.d() at the moment m0.c_2 arrives.
                    // Zero means empty.
                    DashboardContentHostViewModel.LoadState.LoadStateFill
                } else {
                    DashboardContentHostViewModel.LoadState.LoadStateEmpty
                }
                else -> {
                    // Every state other than m0.c_2 reports loading.
                    DashboardContentHostViewModel.LoadState.LoadStateLoading
                }
            }
            fragment.contentHostViewModel.onAction(
                DashboardContentHostViewModel.UiAction.LoadAction(contentLoadState)
            )
            binding.titleView.bindLoadState(loadStates) {
                // Retry through the differ's receiver, if one is attached
                streamState.c.f.d?.retry()
            }
        }
}
