/*
 * Resets the fragment's content host when the category selection in the host view model's UI state
 * changes. CategoryStateFlow maps each UiState to its categorySelection through
 * CategoryStateMapCollector. fragment.initialState holds the last selection seen and is shared
 * across emissions.
 */
package app.dashboard.bind

import contenthost.getContentHost
import flows.collectFlow
import flows.transformFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class SubscriptCategoryCollector(private val fragment: DashboardRowsFragment) {
    suspend fun collectCategorySelection() {
        val flow = fragment.getHostViewModel().uiState
        val wrapped = transformFlow(CategoryStateFlow(flow))
        collectFlow(wrapped) { it ->
            if (fragment.initialState is DashboardHostViewModel.Selection.CategorySelection.EmptyCategorySelection) {
                fragment.initialState = it
                return@collectFlow
            }
            // Later selections that compare equal to the stored one are ignored. A different
            // selection triggers a reset, and only then is it stored.
            if (fragment.initialState != it) {
                val contentHost = getContentHost(fragment)
                contentHost.reset()
                fragment.initialState = it
            }
        }
    }

    // Emits the category selection of each UI state.
    private class CategoryStateFlow(private val upstream: StateFlow<DashboardHostViewModel.UiState>) : Flow<DashboardHostViewModel.Selection.CategorySelection> {
        override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.Selection.CategorySelection>) {
            upstream.collect(CategoryStateMapCollector(collector))
        }
    }

    private class CategoryStateMapCollector<T>(private val collector: FlowCollector<DashboardHostViewModel.Selection.CategorySelection>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // T is unchecked, so this cast relies on the upstream being the UiState StateFlow
            // handed to CategoryStateFlow.
            val mapped = (value as DashboardHostViewModel.UiState).categorySelection
            collector.emit(mapped)
        }
    }
}
