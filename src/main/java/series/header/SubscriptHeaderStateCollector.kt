/*
 * Follows the view model's season state for as long as the calling coroutine runs. A successful
 * payload is handed to the paging adapter, and a failure is passed to the fragment's load-failure
 * handler.
 */
package series.header

import app.filter.SeasonItem
import app.paging.PagingObjectAdapter
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel.SeriesViewModelState

class SubscriptHeaderStateCollector(
    private val fragment: SeriesHeaderFragment,
    private val adapter: PagingObjectAdapter<SeasonItem>
) {
    suspend fun collect() {
        fragment.viewModel.seasonState.collectLatest { state ->
            when (state) {
                is SeriesViewModelState.Idle -> {}
                is SeriesViewModelState.Failure -> {
                    // The Failure state goes to handleLoadFailure, and Idle does nothing.
                    fragment.handleLoadFailure(fragment)
                }

                is SeriesViewModelState.Succeed -> {
                    // collectLatest cancels the handling of an older state as soon as a newer
                    // state arrives.
                    adapter.submitData(state.payload)
                }
            }
        }
    }
}
