package vod.grid

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.VerticalGridPresenter
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

class LazyVerticalGridPresenter(layout: ConstraintLayout, gridViewId: Int, private val focusSelectEnabled: Boolean) : GridPresenterBase(0, 1, layout, false, false, false, false) {

    /**
     * Resolved on first use, and init uses it, so gridViewId must already be in layout at
     * construction.
     */
    val verticalGridView: FlexibleVerticalGridView by lazy { layout.findViewById(gridViewId) }

    val selectedPosition: Int
        get() = verticalGridView.selectedPosition

    init {
        verticalGridView.run {
            setHasFixedSize(true)
            itemAnimator = null
            onFocusNotFound = { _, direction ->
                var selectPosition = -1
                if (focusSelectEnabled && direction == View.FOCUS_UP) {
                    // On an empty grid, moving up still selects position 0.
                    if (itemCount > 0) {
                        selectPosition = itemCount - 1
                    } else {
                        selectPosition = 0
                    }
                } else if (focusSelectEnabled && direction == View.FOCUS_DOWN) {
                    var position = 0
                    while (position < itemCount) {
                        val viewHolder = findViewHolderForAdapterPosition(position)
                        // Stops at the first position with no view holder or with a focusable
                        // view, so an unbound position is chosen without checking its
                        // focusability.
                        if (viewHolder == null || viewHolder.itemView.isFocusable)  {
                            break
                        }
                        position++
                    }
                    // If every item is bound and unfocusable, the selection stays as it was.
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

    fun scrollToPositionSafely(position: Int) {
        // Positions outside 0..itemCount-1 are ignored; with 5 items only 0 to 4 scroll, and with
        // none every call returns.
        if (position < 0) {
            return
        }
        if (position > verticalGridView.itemCount - 1) {
            return
        }
        verticalGridView.smoothScrollToPosition(position)
    }

}
