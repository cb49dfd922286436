/*
 * Exposes an untyped flow as a flow of ListItem lists, wrapping each collector in
 * ListFilterCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListFilterFlow(
    private val upstream: Flow<Any>,
) : Flow<List<DashboardHostViewModel.ListItem>> {
    override suspend fun collect(collector: FlowCollector<List<DashboardHostViewModel.ListItem>>) {
        // Filtering runs during each collection.
        upstream.collect(ListFilterCollector(collector))
    }
}
