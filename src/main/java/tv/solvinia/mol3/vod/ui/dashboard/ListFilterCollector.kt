/*
 * Forwards each list value from an untyped stream to a ListItem-list collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class ListFilterCollector(
    private val downstream: FlowCollector<List<DashboardHostViewModel.ListItem>>,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Non-list values are dropped without emitting anything.
        if (value is List<*>) {
            downstream.emit(value as List<DashboardHostViewModel.ListItem>)
        }
    }
}
