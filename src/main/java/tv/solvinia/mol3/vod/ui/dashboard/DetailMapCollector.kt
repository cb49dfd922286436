/*
 * Pairs each value from a detail flow with the stored selection, cast to Detail and to
 * PayloadStreamSelection, and emits the resulting PayloadLoadedStream to the downstream collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Detail

internal class DetailMapCollector(
    private val collector: FlowCollector<DashboardHostViewModel.LoadedStream.PayloadLoadedStream>,
    private val selection: DashboardHostViewModel.Selection.StreamSelection
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val detail: Detail = value as Detail
        // Throws ClassCastException unless the selection is a PayloadStreamSelection.
        this.collector.emit(
            DashboardHostViewModel.LoadedStream.PayloadLoadedStream(
                selection as
                    DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection,
                detail
            ))
    }
}
