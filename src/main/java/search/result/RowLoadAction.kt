/*
 * Starts loading a row's content for the host's current trimmed query whenever the row is bound.
 */
package search.result

import androidx.core.view.isVisible

class RowLoadAction(
    private val fragment: SearchModuleFragment,
) : (LoadingViewHolder, UsModuleListRow) -> Unit {

    override fun invoke(viewHolder: LoadingViewHolder, row: UsModuleListRow) {
        val searchable = fragment.hostViewModel.uiState.value.search.trim()
        fragment.loadRow(
            row, searchable, {
                // The first callback gets the loading flag. While it is true, the spinner shows.
                // Once it is false, a position saved in the row is restored, and -1 means none was
                // saved.
                viewHolder.progressBar.isVisible = it
                viewHolder.titleView.isVisible = false
                if (false == it) {
                    val position = row.selectedPosition
                    val gridView = viewHolder.gridView
                    if (gridView.selectedPosition != position && position != -1) {
                        gridView.selectedPosition = position
                    }
                }
            }, {
                viewHolder.progressBar.isVisible = false
                viewHolder.titleView.isVisible = true
            }
        )
    }
}
