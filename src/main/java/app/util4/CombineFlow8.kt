/*
 * Same combine adapter as the seven-flow version, but with an eight-argument combiner that
 * receives each latest-values array spread into positional arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/** Combines the latest values of eight flows and emits the combiner's result. */
class CombineFlow8(
    private val flows: Array<Flow<Any?>>,
    private val combiner: suspend (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any?
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Nothing is emitted until every flow has produced a value; flows must number at least
        // eight.
        collector.combineInternal(flows, { arrayOfNulls(flows.size) }) {
            emit(combiner(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7]))
        }
    }
}
