package app.dashboard.bind

import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Row
import androidx.leanback.widget.VerticalGridView

/**
 * Base of the dashboard's rows screens: a RowsSupportFragment that keeps its rows in
 * [rowsAdapter] and hands them to the list in [updateAdapter].
 */
abstract class RecordingsFragment : RowsSupportFragment() {

    /** The rows to show; the list gets them through updateAdapter. */
    var rowsAdapter: ObjectAdapter = ArrayObjectAdapter()

    /** Shows [rowsAdapter] in the list. */
    fun updateAdapter() {
        adapter = rowsAdapter
    }

    /** Listener for clicks on row items; must be set before the views exist. */
    var itemViewClickedListener: BaseOnItemViewClickedListener<*>?
        get() = onItemViewClickedListener
        set(value) {
            onItemViewClickedListener = value
        }

    /** Whether this fragment's views exist. */
    val viewsCreated: Boolean
        get() = view != null

    /** The list showing the rows inside [view]. */
    open fun getRowsGridView(view: View): VerticalGridView = verticalGridView

    /** Position of [row] among the rows, or -1 when it is not one of them. */
    fun findRowPosition(row: Row): Int {
        for (index in 0 until rowsAdapter.size()) {
            if (rowsAdapter.get(index) === row) return index
        }
        return -1
    }
}
