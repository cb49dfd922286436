/*
 * Wraps a grid view looked up lazily in the given layout as the presenter's grid, handing back
 * that same view from createGridView rather than building one. Construction installs a
 * FocusNotFoundHandler for failed focus searches and turns off item animations. Selection and
 * click listeners are routed through the presenter's own listener properties. setPageAlpha fades
 * or restores the bound item views of one page-sized range of adapter positions.
 */
package dashboard.content

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.ViewGroup
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import fade.ItemFader
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import vod.grid.FlexibleGridPresenter

/**
 * Adapter for the dashboard content grid that owns page-alpha updates and focus fallback.
 */
internal class ContentGridAdapter(layout: ConstraintLayout) : FlexibleGridPresenter(layout, 7) {
    private val fader = ItemFader.create(layout.context)
    /**
     * The id lookup runs on first access, which happens in init, so the layout must already
     * contain the grid view when this adapter is built.
     */
    private val verticalGridViewLazy = lazy(GridViewProvider(layout))

    /**
     * Returns the resolved content grid instance.
     */
    val verticalGridView: FlexibleVerticalGridView
        get() = verticalGridViewLazy.value

    /** Told of each item selected in the grid. */
    var callback: BaseOnItemViewSelectedListener<Any>? = null
        set(value) {
            field = value
            // Null clears the presenter listener; otherwise the listener is wrapped so each
            // presenter selection is forwarded to it.
            onItemViewSelectedListener = value?.let { listener ->
                OnItemViewSelectedListener { holder, item, rowHolder, row -> listener.onItemSelected(holder, item, rowHolder, row) }
            }
        }

    /** Told of each item clicked in the grid. */
    var actionListener: OnItemViewClickedListener?
        get() = onItemViewClickedListener
        set(value) {
            // No backing field: reads and writes go straight to the presenter's property.
            onItemViewClickedListener = value
        }

    init {
        verticalGridView.onFocusNotFound = FocusNotFoundHandler(verticalGridView)
        verticalGridView.itemAnimator = null
    }

    override fun getWindowAlignmentOffset(): Int = 1

    override fun shouldWidenContents(): Boolean = true

    override fun getColumnWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Every call returns the one resolved view.
     */
    override fun createGridView(parent: ViewGroup): FlexibleVerticalGridView = verticalGridView

    /**
     * Applies transient page fade feedback for visible items.
     */
    fun setPageAlpha(page: Int, enabled: Boolean) {
        val itemCount = verticalGridView.adapter?.itemCount ?: 0
        val startIndex = page * numberOfColumns
        // The end is capped at itemCount. With 7 columns, 20 items and page 2, the range is 14
        // until 20. If start is past itemCount, the range is empty.
        val endIndex = if ((page + 1) * numberOfColumns < itemCount) (page + 1) * numberOfColumns else itemCount

        for (index in startIndex until endIndex) {
            // Positions with no bound holder, such as off-screen items, give null and are skipped.
            val holder = verticalGridView.findViewHolderForAdapterPosition(index)
            if (holder != null) {
                // Enabled means fully transparent and disabled means opaque. The shared fader's
                // alpha is reset before each apply.
                fader.setAlpha(if (enabled) 0.0f else 1.0f)
                fader.applyTo(holder.itemView)
            }
        }
    }
}
