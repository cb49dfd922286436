/*
 * Passes on only StreamSelection values, both empty and payload kinds; anything else, null
 * included, is silently skipped.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class StreamActionFilterCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is DashboardHostViewModel.Selection.StreamSelection) {
            this.collector.emit(value)
        }
    }
}
