/*
 * Each collection subscribes to the shared upstream through a collector that checks each value's
 * type at runtime; because a shared flow never completes, collecting this flow suspends until the
 * collecting coroutine is cancelled.
 */
package app.hilt

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel

/** Passes downstream only [DravaBexHostViewModel.Status.Breadcrumb] items from the upstream. */
class InputActionFilter(
    private val upstream: MutableSharedFlow<Any>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(InputActionCollector<Any?>(collector))
    }

    private class InputActionCollector<T>(
        private val collector: FlowCollector<Any?>
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            // Null and any other status are dropped without notice, so downstream sees fewer items
            // than upstream sent.
            if (value is DravaBexHostViewModel.Status.Breadcrumb) {
                collector.emit(value)
            }
        }
    }
}
