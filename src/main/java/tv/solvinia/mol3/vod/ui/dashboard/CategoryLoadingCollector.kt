/*
 * Emits the empty LoadedCategory once on the receiving collector, nothing more.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory

suspend fun FlowCollector<LoadedCategory>.emitLoadingCategory() {
    emit(LoadedCategory.EMPTY)
}
