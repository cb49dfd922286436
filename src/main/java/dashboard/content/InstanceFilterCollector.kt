/*
 * Drops each value that is not a PayloadLoadedCategory and passes the rest on unchanged.
 */
package dashboard.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory

/**
 * Forwards only [LoadedCategory.PayloadLoadedCategory] values.
 */
internal class InstanceFilterCollector(
    private val downstream: FlowCollector<Any>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The safe cast gives null for other types and for null, so those are dropped.
        val payload = value as? LoadedCategory.PayloadLoadedCategory ?: return
        downstream.emit(payload)
    }
}
