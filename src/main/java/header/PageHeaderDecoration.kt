/*
 * Draws a copy of the nearest header item over the top of a grid as a sticky header. On each draw
 * pass it takes the child at the top-left corner and walks adapter positions back to the closest
 * one the predicate accepts. It then reuses the cached view holder for that position, or creates,
 * binds, measures and lays out a new one. An adapter change or a grid layout change clears the
 * cache so the header is rebuilt. When the next header crosses the sticky header's bottom edge,
 * the sticky header is drawn shifted up so it looks pushed away.
 */
package header

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import managegroups.ItemSelectionPredicate
import tv.solvinia.mol3.register.PageUpDownVerticalGridView

/**
 * A [RecyclerView.ItemDecoration] which implements sticky header for the first item which matches the predicate.
 */
class PageHeaderDecoration(view: PageUpDownVerticalGridView, val headerPredicate: ItemSelectionPredicate):RecyclerView.ItemDecoration() {

    /**
     * The observer is registered only on the adapter that is set when the decoration is
     * constructed.
     */
    init{
        view.adapter?.registerAdapterDataObserver(AdapterChangeObserver(this))
        view.addOnLayoutChangeListener(LayoutChangeListener(this,0))
    }
    /**
     * Pairs an adapter position with the holder built for it; null makes the next draw rebuild the
     * header.
     */
    var _pageStickyHeader: Pair<Int,RecyclerView.ViewHolder>?=null

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        fun getHeaderView(): View? {
            val child = parent.findChildViewUnder(
                parent.paddingStart.toFloat(),
                parent.paddingTop.toFloat()
            ) ?: return null

            var firstViewAdapterPos = parent.getChildAdapterPosition(child)
            if (firstViewAdapterPos == RecyclerView.NO_POSITION) return null

            if (parent.adapter == null) return null

            // Walks back from the first visible position; if positions 5 and 4 fail and 3 passes,
            // item 3 becomes the header. Dropping below 0 means no header exists above, so nothing
            // is drawn.
            while (!headerPredicate(firstViewAdapterPos)) {
                firstViewAdapterPos--
                if (firstViewAdapterPos < 0) {
                    firstViewAdapterPos = RecyclerView.NO_POSITION
                    break
                }
            }

            if (firstViewAdapterPos == RecyclerView.NO_POSITION) return null

            val viewType = parent.adapter!!.getItemViewType(firstViewAdapterPos)
            val oldData = _pageStickyHeader
            // The cached holder is reused only when both its position and its view type still
            // match, which avoids binding a new holder on every frame.
            if (oldData != null && oldData.first == firstViewAdapterPos) {
                val oldHolder = oldData.second
                if (oldData != null && oldHolder != null) {
                    if (oldHolder.itemViewType == viewType) {
                        return oldData.second?.itemView
                    }
                }
            }

            val newHolder = parent.adapter!!.createViewHolder(parent, viewType)!!
            parent.adapter!!.onBindViewHolder(newHolder, firstViewAdapterPos)
            val newView = newHolder.itemView
            // The width is fixed to the grid's width minus its horizontal padding, while the
            // height is unbounded so the header keeps its natural height.
            val widthSpec = MeasureSpec.makeMeasureSpec(parent.width, MeasureSpec.EXACTLY)
            val heightSpec = MeasureSpec.makeMeasureSpec(parent.height, MeasureSpec.UNSPECIFIED)
            val childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                parent.paddingStart + parent.paddingEnd,
                newView.layoutParams.width
            )
            val childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                parent.paddingTop + parent.paddingBottom,
                newView.layoutParams.height
            )
            newView.measure(childWidthSpec, childHeightSpec)
            // The view is laid out at the origin; where it appears is set later by translating the
            // canvas.
            newView.layout(0, 0, newView.measuredWidth, newView.measuredHeight)
            _pageStickyHeader = firstViewAdapterPos to newHolder
            return newHolder.itemView
        }

        // The child crossing the header's bottom edge pushes the header up if it is a header itself
        fun getNextHeaderView(headerView: View): View? {
            val headerY = headerView.bottom + parent.paddingTop

            val isHeader = { itemView: View ->
                val pos = parent.getChildAdapterPosition(itemView)
                headerPredicate(pos)
            }

            // Finds the first child whose decorated bounds straddle the header's bottom line (top
            // at or above it, bottom below it) and keeps that child only if it is itself a header.
            return parent.children
                .map { parent.getDecoratedBoundsWithMarginsRect(it) to it }
                .firstOrNull { (bounds, _) -> bounds.bottom > headerY && bounds.top <= headerY }
                ?.second
                ?.takeIf(isHeader)
        }

        val headerView = getHeaderView() ?: return
        val nextHeaderView = getNextHeaderView(headerView)

        if (nextHeaderView != null)
        {
            canvas.save()
            // Shifts the header so its bottom meets the next header's top; for example, a next top
            // of 40 and a header height of 60 draw the header at -20.
            canvas.translate(0f, (nextHeaderView.top - headerView.height).toFloat())
            headerView.draw(canvas)
            canvas.restore()
        } else {
            canvas.save()
            // With nothing pushing it, the header sits just below the grid's top padding.
            val offset = parent.paddingTop
            canvas.translate(0f, offset.toFloat())
            headerView.draw(canvas)
            canvas.restore()
        }
    }
}

/**
 * Turns the out-parameter call into a returned Rect, allocating a new one for each child on every
 * call.
 */
private fun RecyclerView.getDecoratedBoundsWithMarginsRect(view: View): Rect {
    val outBounds = Rect()
    getDecoratedBoundsWithMargins(view, outBounds)
    return outBounds
}
