/*
 * Passes on payload categories unless their breadcrumb category state is RecentCategory, and drops
 * those recent ones.
 */
package dashboard.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory

/**
 * Filters out recent category payloads and emits remaining items.
 */
internal class StreamStateFilterCollector(
    private val downstream: FlowCollector<LoadedCategory.PayloadLoadedCategory>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The hard cast throws on any other value, so upstream must already have filtered to
        // payloads, as InstanceFilterFlow does in StreamStateFlow.
        val payload = value as LoadedCategory.PayloadLoadedCategory
        if (payload.breadcrumb.categoryState !is Category2.NamedCategory.RecentCategory) {
            downstream.emit(payload)
        }
    }
}
