/*
 * Drives a grid view that already exists in a layout, looked up by id, as a one-column vertical
 * grid presenter. Setting adapter binds the items through bindGridItem, and createGridViewHolder
 * hands back that same grid instead of creating one. The init block wires item selection, focus
 * entry and focus-not-found handling onto the grid, so the lazy lookup runs during construction.
 */
package vod.grid

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

class LazyVerticalGridPresenter(layout: ConstraintLayout, gridViewId: Int, private val focusSelectEnabled: Boolean) : GridPresenterBase(0, 1, layout, false, false, false, false) {

    /**
     * Because init reads this, gridViewId must name a grid view of this type inside layout by the
     * time the presenter is built.
     */
    val verticalGridView: FlexibleVerticalGridView by lazy { layout.findViewById(gridViewId) }

    val selectedPosition: Int
        get() = verticalGridView.selectedPosition

    val gridView: FlexibleVerticalGridView get() = verticalGridView

    val selectedPosition2: Int get() = verticalGridView.selectedPosition

    /** The items shown; setting it binds them to the grid. */
    var adapter: ObjectAdapter? = null
        set(value) {
            field = value
            if (value != null) bindGridItem(value)
        }

    /**
     * Told of each selected item the user can land on: not of a cleared selection, nor of a row
     * that takes no focus (a section title), which is selected only when the grid is scrolled to it.
     */
    var onItemSelectedListener: ((Presenter.ViewHolder?, Any, RowPresenter.ViewHolder?, Row?) -> Unit)? = null

    /** Told when focus moves into the grid from outside it. */
    var onFocusListener: (() -> Unit)? = null

    init {
        setOnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
            if (item != null && itemViewHolder?.view?.isFocusable != false) {
                onItemSelectedListener?.invoke(itemViewHolder, item, rowViewHolder, row)
            }
        }
        verticalGridView.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            val grid = verticalGridView
            // Focus counts as inside when it is the grid itself or any view below it, so moves
            // between items inside the grid do not fire onFocusListener.
            val wasInside = oldFocus != null && (oldFocus === grid || isDescendant(grid, oldFocus))
            val isInside = newFocus != null && (newFocus === grid || isDescendant(grid, newFocus))
            if (isInside && !wasInside) onFocusListener?.invoke()
        }
        verticalGridView.run {
            setHasFixedSize(true)
            itemAnimator = null
            onFocusNotFound = { _, direction ->
                var selectPosition = -1
                if (focusSelectEnabled && direction == View.FOCUS_UP) {
                    if (itemCount > 0) {
                        selectPosition = itemCount - 1
                    } else {
                        selectPosition = 0
                    }
                } else if (focusSelectEnabled && direction == View.FOCUS_DOWN) {
                    // Coming down, the scan starts at the top and stops at the first row that is
                    // focusable or has no laid-out holder yet, so title rows are passed over; if
                    // every row is laid out and unfocusable, the selection stays as it was.
                    var position = 0
                    while (position < itemCount) {
                        val viewHolder = findViewHolderForAdapterPosition(position)
                        if (viewHolder == null || viewHolder.itemView.isFocusable)  {
                            break
                        }
                        position++
                    }
                    if (position < itemCount) {
                        selectPosition = position
                    }
                }
                if (selectPosition != -1) {
                    selectedPosition = selectPosition
                }
                null
            }
        }
    }

    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        return VerticalGridPresenter.ViewHolder(verticalGridView)
    }

    private fun isDescendant(parent: ViewGroup, view: View): Boolean {
        // Only ancestors are checked, never the view itself, which is why the focus listener also
        // tests identity with the grid.
        var current = view.parent
        while (current != null) {
            if (current === parent) return true
            current = current.parent
        }
        return false
    }

    fun scrollToPositionSafely(position: Int) {
        // Negative positions and positions past the last item, which means every position on an
        // empty grid, return without scrolling.
        if (position < 0) {
            return
        }
        if (position > verticalGridView.itemCount - 1) {
            return
        }
        verticalGridView.smoothScrollToPosition(position)
    }

}
