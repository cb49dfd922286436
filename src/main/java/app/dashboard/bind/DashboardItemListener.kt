/*
 * Receives leanback click and selection events for a DashboardRowsFragment's rows. Clicks go
 * straight to the owner. Each selection first sends the owner's content view model a scroll state
 * derived from the row's position, then calls onRowSelected.
 */
package app.dashboard.bind

import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

/**
 * A single object handles both click and selection, and only rows of type Row are
 * forwarded to the owner.
 */
class DashboardItemListener(
    private val owner: DashboardRowsFragment
) : OnItemViewClickedListener, BaseOnItemViewSelectedListener<Any> {

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // For Row rows, a null holder throws here because of the !! operators.
        if (row is Row) owner.onRowItemClicked(itemViewHolder!!, item, rowViewHolder!!, row)
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Any?
    ) {
        if (row is Row) {
            val rowPosition = owner.findRowPosition(row)
            // With 5 rows, position 0 gives Idle, 1 to 3 give Scrolling, 4 (the last) gives
            // Dragging, and 5 or more gives Idle; with a single row, position 0 matches the first
            // case and stays Idle.
            val state = when {
                rowPosition == 0 -> DashboardContentHostViewModel.ScrollState.ScrollStateIdle
                rowPosition < owner.rowsAdapter.size() - 1 ->  DashboardContentHostViewModel.ScrollState.ScrollStateScrolling
                rowPosition == owner.rowsAdapter.size() -1 ->  DashboardContentHostViewModel.ScrollState.ScrollStateDragging
                else ->  DashboardContentHostViewModel.ScrollState.ScrollStateIdle
            }

            owner.contentViewModel.value.onAction(DashboardContentHostViewModel.UiAction.ScrollAction(state))
            owner.onRowSelected(row, item)
        }
    }
}
