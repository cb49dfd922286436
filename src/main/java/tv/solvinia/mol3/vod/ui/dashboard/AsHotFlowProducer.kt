/*
 * Emits one fixed selection, given at construction, into the supplied collector on each produce
 * call.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class AsHotFlowProducer(
    private val selection: DashboardHostViewModel.Selection,
) {
    suspend fun produce(upstream: FlowCollector<Any>) {
        upstream.emit(selection)
    }
}
