/*
 * Exposes an untyped flow as a flow of Category2 lists by wrapping the collector in
 * SecondListFilterCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SecondListFilterFlow(
    private val upstream: Flow<Any>,
) : Flow<List<DashboardHostViewModel.Category2>> {
    override suspend fun collect(collector: FlowCollector<List<DashboardHostViewModel.Category2>>) {
        // Upstream is collected anew on each collect.
        upstream.collect(SecondListFilterCollector(collector))
    }
}
