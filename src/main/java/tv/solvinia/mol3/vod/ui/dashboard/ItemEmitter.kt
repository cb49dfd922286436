/*
 * Forwards one Selection unchanged to the given collector, suspending until that emit completes.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection

object ItemEmitter {

    suspend operator fun invoke(state: FlowCollector<Selection>, item: Selection) {
        state.emit(item)
    }
}
