/*
 * Drives the fragment's progress bar and failure handling from the paging adapter's load state.
 * collectSubscriptionState maps each CombinedLoadStates to its refresh LoadState through the
 * private PageStateFlow extension and drops repeated values. For each new state it then shows or
 * hides the progress bar, and on an error or an empty finished load it calls handleLoadFailure.
 * The call suspends for as long as the upstream flow keeps collecting, so it must run inside a
 * coroutine.
 */
package series.header

import app.filter.SeasonItem
import app.paging.PagingObjectAdapter
import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import log.AppLog

class SubscriptHeaderCollector(
    private val adapter: PagingObjectAdapter<SeasonItem>,
    private val fragment: SeriesHeaderFragment
) {
    suspend fun collectSubscriptionState() {
        adapter.differ.stateFlow
            .PageStateFlow()
            .distinctUntilChanged()
            .collectLatest { state ->
                when (state) {
                    is LoadState.NotLoading -> {
                        fragment.binding.progressLayout.progressBar.hide()
                    }

                    else -> {
                        // Both Loading and Error show the bar. Error also triggers the failure
                        // handling below.
                        fragment.binding.progressLayout.progressBar.show()
                    }
                }

                val error = state is LoadState.Error
                // Empty is judged only in the LoadState.NotLoading state, so an adapter that is still loading
                // with no items is not reported as empty.
                val empty = state is LoadState.NotLoading && adapter.size() == 0
                if (error || empty) {
                    AppLog.w("** unexpected page of season. error: $error / empty: $empty **")
                    // The fragment is passed as the argument to its own method.
                    fragment.handleLoadFailure(fragment)
                }
            }
    }

    /**
     * Emits the a field of each CombinedLoadStates, so only LoadState values reach the when above.
     */
    private fun Flow<CombinedLoadStates>.PageStateFlow() =
        object : Flow<LoadState> {
            override suspend fun collect(collector: FlowCollector<LoadState>) {
                // Each collection of this wrapper starts a fresh collection of the upstream flow,
                // routing its values through the adapter collector.
                this@PageStateFlow.collect(PageStateFlowCollector(collector))
            }

            private inner class PageStateFlowCollector(
                private val collector: FlowCollector<LoadState>
            ) : FlowCollector<CombinedLoadStates> {
                override suspend fun emit(value: CombinedLoadStates) {
                    // Only the refresh state is forwarded, and the append and prepend states are
                    // discarded.
                    collector.emit(value.refresh)
                }
            }
        }
}
