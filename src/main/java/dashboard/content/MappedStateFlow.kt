/*
 * Turns a StateFlow of dashboard UI states into a flow of their loaded categories by wrapping each
 * collector in a MappedStateCollector.
 */
package dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory

/**
 * Maps dashboard state to its loaded-category state.
 */
internal class MappedStateFlow(
    private val upstream: StateFlow<*>,
) : Flow<LoadedCategory> {
    override suspend fun collect(collector: FlowCollector<LoadedCategory>) {
        // Collecting a StateFlow never completes, so this suspends until cancelled.
        upstream.collect(MappedStateCollector(collector))
    }
}
