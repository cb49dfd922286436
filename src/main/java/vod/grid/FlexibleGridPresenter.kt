/*
 * Builds a vertical grid presenter whose grid view comes from a subclass. The column width,
 * content widening and window alignment are supplied by abstract hooks. createGridViewHolder calls
 * these hooks on each grid it creates and wraps the grid in a plain
 * VerticalGridPresenter.ViewHolder.
 */
package vod.grid

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.VerticalGridPresenter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

abstract class FlexibleGridPresenter(layout: ConstraintLayout, numberOfColumns: Int) : GridPresenterBase(0, numberOfColumns, layout, false, false, false, false) {

    abstract fun createGridView(parent: ViewGroup): FlexibleVerticalGridView

    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        val gridView = createGridView(parent)
        gridView.run {
            setHasFixedSize(true)
            setColumnWidth(getColumnWidth())
            if (shouldWidenContents()) {
                // Only the width of the grid view's existing layout params is replaced, with the
                // browse_expanded_contents_container_width dimension.
                layoutParams = layoutParams.apply {
                    width = parent.resources.getDimensionPixelSize(R.dimen.browse_expanded_contents_container_width)
                }
            }
            // -1 keeps the grid's own alignment settings
            if (-1 != this@FlexibleGridPresenter.getWindowAlignmentOffset()) {
                // Item offset 0 with percent -1 and window percent -1 place the selected item's
                // edge, padding included, at the given pixel offset; windowAlignment 0 applies
                // that offset at the ends of the list too.
                setItemAlignmentOffset(0)
                setItemAlignmentOffsetPercent(-1f)
                setItemAlignmentOffsetWithPadding(true)
                setWindowAlignmentOffset(this@FlexibleGridPresenter.getWindowAlignmentOffset())
                setWindowAlignmentOffsetPercent(-1f)
                windowAlignment = 0
            }
        }
        return VerticalGridPresenter.ViewHolder(gridView)
    }

    abstract fun getWindowAlignmentOffset(): Int

    abstract fun shouldWidenContents(): Boolean

    abstract fun getColumnWidth(): Int

}
