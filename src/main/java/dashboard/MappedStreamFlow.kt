/*
 * Turns a stream of dashboard UI states into a stream of their option selections. Each collect
 * subscribes to upstream anew and forwards every state's optionSelection unchanged, so equal
 * selections in a row are emitted again.
 */
package dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class MappedStreamFlow(private val upstream: Flow<DashboardHostViewModel.UiState>): Flow<DashboardHostViewModel.Selection.OptionSelection> {
    
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.Selection.OptionSelection>) {
        upstream.collect(MappedStreamCollector(collector))
    }
    
    class MappedStreamCollector(private val collector: FlowCollector<DashboardHostViewModel.Selection.OptionSelection>): FlowCollector<DashboardHostViewModel.UiState> {
        
        override suspend fun emit(snapShot: DashboardHostViewModel.UiState) {
            collector.emit(snapShot.optionSelection)
        }
    }
}
