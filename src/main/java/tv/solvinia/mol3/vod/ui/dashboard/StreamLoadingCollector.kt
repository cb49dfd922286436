/*
 * Emits the empty LoadedStream once on the receiving collector, nothing more.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream

suspend fun FlowCollector<LoadedStream>.emitLoadingStream() {
    emit(LoadedStream.EMPTY)
}
