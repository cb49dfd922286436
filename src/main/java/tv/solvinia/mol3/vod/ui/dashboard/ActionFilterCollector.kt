/*
 * Passes only CategorySelection values from an untyped stream to a typed downstream collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class ActionFilterCollector(
    private val downstream: FlowCollector<DashboardHostViewModel.Selection.CategorySelection>,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Any other value is dropped without error.
        if (value is DashboardHostViewModel.Selection.CategorySelection) {
            downstream.emit(value)
        }
    }
}
