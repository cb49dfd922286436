package dashboard.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

/**
 * Emits the loaded category of each dashboard state to the downstream collector.
 */
internal class MappedStateCollector(
    private val downstream: FlowCollector<LoadedCategory>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A non-UiState value throws ClassCastException; repeats are not suppressed here, so an
        // unchanged category is re-emitted.
        val mapped = (value as UiState).loadedCategory
        downstream.emit(mapped)
    }
}
