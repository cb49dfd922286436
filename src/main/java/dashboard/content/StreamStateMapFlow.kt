/*
 * Narrows combined paging load states to their refresh state, passing on every upstream value,
 * repeats included, until upstream completes.
 */
package dashboard.content

import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StreamStateMapFlow(
    private val upstream: Flow<CombinedLoadStates>,
) : Flow<LoadState> {
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        upstream.collect { value ->
            collector.emit(value.refresh)
        }
    }
}
