/*
 * Narrows a flow to StreamSelection values: each collection runs the source through a
 * StreamActionFilterCollector that wraps the caller's collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StreamActionFilterFlow(
    private val source: Flow<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        this.source.collect(
            StreamActionFilterCollector(
                collector
            )
        )
    }
}
