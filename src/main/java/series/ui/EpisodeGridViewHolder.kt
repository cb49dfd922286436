/*
 * Presents the episode grid that already sits inside the given layout as a one-column
 * FlexibleGridPresenter, reusing that view rather than creating a new one.
 */
package series.ui

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import vod.grid.FlexibleGridPresenter

class EpisodeGridViewHolder(
    layout: ConstraintLayout,
) : FlexibleGridPresenter(layout, 1) {

    /**
     * Looked up lazily by GridViewFinder; first read in init.
     */
    private val verticalGridView by lazy(GridViewFinder(layout))

    init {
        verticalGridView.apply {
            itemAnimator = null
            // Jumps to the opposite end of the list when focus runs off an edge.
            onFocusNotFound = FocusNotFoundHandler(this)
        }
    }

    override fun createGridView(parent: ViewGroup) = verticalGridView

    override fun getColumnWidth() = 0

    override fun shouldWidenContents() = false
    override fun getWindowAlignmentOffset() = -1
}
