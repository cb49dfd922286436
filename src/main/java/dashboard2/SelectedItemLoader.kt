/*
 * Restores the header grid's focus from a payload category selection. It collects selections,
 * finds the selected category in the adapter, and moves the grid's selected position to that
 * index.
 */
package dashboard2

import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class SelectedItemLoader(
    private val flow: kotlinx.coroutines.flow.Flow<DashboardHostViewModel.Selection.CategorySelection>,
    private val host: DashboardHeaderFragment,
    private val adapter: androidx.leanback.widget.ArrayObjectAdapter,
) {

    suspend fun load() {
        // collectLatest cancels the block still running for an older selection when a newer one
        // arrives, so only the latest selection is applied.
        flow.collectLatest { nextItem ->
            val isMatch = nextItem is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection
            if (isMatch) {
                val x = nextItem as DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection
                // It only acts while the host reports -1 for stemSelectedPosition. Any other value
                // leaves the grid as it is.
                if (host.stemSelectedPosition == -1) {
                    val s = adapter
                    val size = s.size()
                    for (index in 0 until size) {
                        val item = s.get(index)
                        // Items are matched by equality, and the first equal item wins.
                        val cond = x.categoryState == item
                        if (cond) {
                            val stemGridPresenter = host.stemGridPresenter
                            val position = index
                            // The index comes from the adapter but is applied to the grid. For
                            // example, index 5 on a grid with 3 items is skipped.
                            if (position in 0..stemGridPresenter.gridView.itemCount - 1) {
                                stemGridPresenter.gridView.selectedPosition = position
                            }
                            // Ends this emission after the first match, even if the position was
                            // out of range.
                            return@collectLatest
                        }
                    }
                }
            }
        }
    }
}
