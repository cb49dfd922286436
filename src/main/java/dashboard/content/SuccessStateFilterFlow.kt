package dashboard.content

import h1.m0
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits only m0.c_2 values and silently drops every other upstream value.
 */
class SuccessStateFilterFlow(
    private val upstream: Flow<m0>,
) : Flow<m0> {
    override suspend fun collect(collector: FlowCollector<m0>) {
        upstream.collect { value ->
            if (value is m0.c_2) {
                collector.emit(value)
            }
        }
    }
}
