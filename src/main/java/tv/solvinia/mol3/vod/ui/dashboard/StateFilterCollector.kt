/*
 * Forwards only OptionSelection values downstream; every other value, null included, is dropped
 * without error.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class StateFilterCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is DashboardHostViewModel.Selection.OptionSelection) {
            this.collector.emit(value)
        }
    }
}
