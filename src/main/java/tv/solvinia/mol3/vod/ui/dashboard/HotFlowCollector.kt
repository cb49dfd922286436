/*
 * Emits its single stored selection once to whatever collector is passed, then returns.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class HotFlowCollector(
    private val selection: DashboardHostViewModel.Selection
) {
    suspend fun collect(collector: FlowCollector<Any?>) {
        collector.emit(selection)
    }
}
