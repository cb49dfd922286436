/*
 * Loads items for a category and option pair: after a fixed pause it forwards everything from the
 * view model's loadCategoryItems flow, built with the view model's stream type, to the given
 * collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class DetailSelectionCollector(
    private val viewModel: DashboardHostViewModel
) {
    suspend fun collect(
        collector: FlowCollector<Any?>,
        pair: Pair<DashboardHostViewModel.Selection.CategorySelection, DashboardHostViewModel.Selection.OptionSelection>
    ) {
        val categorySelection: DashboardHostViewModel.Selection.CategorySelection =
            pair.first
        val optionSelection: DashboardHostViewModel.Selection.OptionSelection =
            pair.second
        // Cancelling the calling coroutine during this pause stops the work before any load
        // begins.
        delay(500L)
        collector.emitAll(
            DashboardHostViewModel.loadCategoryItems(
                this.viewModel,
                this.viewModel.streamType,
                categorySelection,
                optionSelection
            )
        )
    }
}
