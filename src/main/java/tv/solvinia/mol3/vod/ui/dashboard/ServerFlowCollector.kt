/*
 * Fetches servers, passes them to loadServers and emits the result to the collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

suspend fun DashboardHostViewModel.serverFlow(collector: FlowCollector<Unit?>): Any? {
    val streamServerItems = repository.getServers()

    return collector.emit(loadServers(streamServerItems))
}
