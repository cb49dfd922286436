/*
 * Forwards each list value from an untyped stream to a Category2-list collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class SecondListFilterCollector(
    private val downstream: FlowCollector<List<DashboardHostViewModel.Category2>>,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Values that are not lists produce no emission.
        if (value is List<*>) {
            downstream.emit(value as List<DashboardHostViewModel.Category2>)
        }
    }
}
