package dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters loaded category state to payload categories only.
 */
internal class InstanceFilterFlow(private val upstream: MappedStateFlow) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        // Non-payload loaded states are dropped here and never reach later stages.
        upstream.collect(InstanceFilterCollector(collector))
    }
}
