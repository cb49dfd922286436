/*
 * Emits a single empty list to the collector and returns.
 */
package dashboard

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> FlowCollector<List<T>>.emitOptionFlow() {
    val emptyList = emptyList<T>()
    emit(emptyList)
}
