/*
 * Removes the row from the fragment, hides its spinner and title, and saves the grid's selected
 * position, which RowLoadAction later restores.
 */
package search.result

import androidx.core.view.isVisible

class RowSelectionHandler(
    private val fragment: SearchModuleFragment,
) : (LoadingViewHolder, UsModuleListRow) -> Unit {

    override fun invoke(viewHolder: LoadingViewHolder, row: UsModuleListRow) {
        fragment.removeRowItem(row)

        viewHolder.progressBar.isVisible = false
        viewHolder.titleView.isVisible = false
        row.selectedPosition = viewHolder.gridView.selectedPosition
    }
}
