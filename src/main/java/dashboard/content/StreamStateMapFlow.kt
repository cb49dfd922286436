package dashboard.content

import h1.m0
import h1.q_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits each upstream value's a field: one emission per value, no filtering.
 */
class StreamStateMapFlow(
    private val upstream: Flow<q_2>,
) : Flow<m0> {
    override suspend fun collect(collector: FlowCollector<m0>) {
        upstream.collect { value ->
            collector.emit(value.a)
        }
    }
}
