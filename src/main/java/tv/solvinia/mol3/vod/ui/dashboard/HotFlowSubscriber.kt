/*
 * Sends the selection given at construction to the collector, once per call.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class HotFlowSubscriber(
    private val selection: DashboardHostViewModel.Selection
) {
    suspend fun collect(collector: FlowCollector<Any?>) {
        collector.emit(selection)
    }
}
