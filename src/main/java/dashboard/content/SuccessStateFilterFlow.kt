package dashboard.content

import androidx.paging.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits only LoadState.NotLoading values and silently drops every other upstream value.
 */
class SuccessStateFilterFlow(
    private val upstream: Flow<LoadState>,
) : Flow<LoadState> {
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        upstream.collect { value ->
            if (value is LoadState.NotLoading) {
                collector.emit(value)
            }
        }
    }
}
