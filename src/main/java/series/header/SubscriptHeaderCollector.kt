package series.header

import app.filter.SeasonItem
import app.paging.PagingObjectAdapter
import h1.m0
import h1.q_2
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
        // distinctUntilChanged keeps a repeated, unchanged state from toggling the progress bar
        // again and re-running the failure check.
        adapter.differ.stateFlow
            .PageStateFlow()
            .distinctUntilChanged()
            .collectLatest { state ->
                when (state) {
                    is m0.c_2 -> {
                        fragment.binding.loading.progressBar.hide()
                    }

                    else -> {
                        fragment.binding.loading.progressBar.show()
                    }
                }

                val error = state is m0.a_2
                // Empty is judged only in the m0.c_2 state, so an adapter that is still loading
                // with no items is not reported as empty.
                val empty = state is m0.c_2 && adapter.size() == 0
                if (error || empty) {
                    AppLog.w("** unexpected page of season. error: $error / empty: $empty **")
                    fragment.handleLoadFailure()
                }
            }
    }

    /**
     * Emits the a field of each q_2, so only m0 values reach the when above.
     */
    private fun Flow<q_2>.PageStateFlow() =
        object : Flow<m0> {
            override suspend fun collect(collector: FlowCollector<m0>) {
                this@PageStateFlow.collect(PageStateFlowCollector(collector))
            }

            private inner class PageStateFlowCollector(
                private val collector: FlowCollector<m0>
            ) : FlowCollector<q_2> {
                override suspend fun emit(value: q_2) {
                    collector.emit(value.a)
                }
            }
        }
}
