package app.dashboard.bind

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.a1_2
import androidx.leanback.widget.g_2
import androidx.leanback.widget.h_2
import androidx.leanback.widget.k0_2
import androidx.leanback.widget.l0
import androidx.leanback.widget.y0_2
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

/**
 * A single object handles both click (a) and selection (d), and only rows of type y0_2 are
 * forwarded to the owner.
 */
class DashboardItemListener(
    private val owner: DashboardRowsFragment
) : h_2, g_2 {

    override fun a(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: l0.e_2?,
        row: k0_2?
    ) {
        // For y0_2 rows, a null holder throws here because of the !! operators.
        if (row is y0_2) owner.onRowItemClicked(itemViewHolder!!, item, rowViewHolder!!, row)
    }

    override fun d(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: a1_2.b_2?,
        row: Any?
    ) {
        if (row is y0_2) {
            val rowPosition = owner.findRowPosition(row)
            // The checks run in order. With four rows, 0 is Idle, 1 and 2 are Scrolling, and 3 is
            // Dragging. A single row at 0 is Idle, not Dragging.
            val state = when {
                rowPosition == 0 -> DashboardContentHostViewModel.ScrollState.ScrollStateIdle
                rowPosition < owner.rowsAdapter.size() - 1 ->  DashboardContentHostViewModel.ScrollState.ScrollStateScrolling
                rowPosition == owner.rowsAdapter.size() -1 ->  DashboardContentHostViewModel.ScrollState.ScrollStateDragging
                else ->  DashboardContentHostViewModel.ScrollState.ScrollStateIdle
            }

            // The scroll state is sent before onRowSelected runs.
            owner.contentViewModel.value.onAction(DashboardContentHostViewModel.UiAction.ScrollAction(state))
            owner.onRowSelected(row, item)
        }
    }
}
