/*
 * Presents an untyped flow as a flow of category selections, filtered per value by
 * ActionFilterCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActionFilterFlow(
    private val upstream: Flow<Any>,
) : Flow<DashboardHostViewModel.Selection.CategorySelection> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.Selection.CategorySelection>) {
        // Each collect starts a fresh upstream collection.
        upstream.collect(ActionFilterCollector(collector))
    }
}
