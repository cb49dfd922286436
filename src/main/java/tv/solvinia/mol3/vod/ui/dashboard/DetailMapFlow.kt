/*
 * Adapts an untyped detail flow into a flow of PayloadLoadedStream: each collection runs the
 * source through a DetailMapCollector, so every source value becomes one item for the same
 * selection.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DetailMapFlow(
    private val source: Flow<Any?>,
    private val selection: DashboardHostViewModel.Selection.StreamSelection
) : Flow<DashboardHostViewModel.LoadedStream.PayloadLoadedStream> {
    override suspend fun collect(collector:
        FlowCollector<DashboardHostViewModel.LoadedStream.PayloadLoadedStream>) {
        this.source.collect(
            DetailMapCollector(
                collector,
                this.selection
            )
        )
    }
}
