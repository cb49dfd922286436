/*
 * Two-step task behind the repeating scroll. A step built with the first constructor jumps the
 * grid to the top and posts a second-step task one second later, which smooth-scrolls to the end.
 */
package app.sports.matches

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScrollRunnable : Runnable {
    private val mode: Int
    private val owner: ScorerScrollController
    private val gridView: RecyclerView
    private val scroller: LinearSmoothScroller

    constructor(gridView: RecyclerView, owner: ScorerScrollController, scroller: SlowSmoothScroller) {
        this.mode = 0
        this.owner = owner
        this.gridView = gridView
        this.scroller = scroller
    }

    /**
     * Taking owner first is what sets this constructor apart from the first one, and it gives mode
     * 1.
     */
    constructor(owner: ScorerScrollController, gridView: RecyclerView, scroller: LinearSmoothScroller) {
        this.mode = 1
        this.owner = owner
        this.gridView = gridView
        this.scroller = scroller
    }

    override fun run() {
        when (mode) {
            0 -> {
                gridView.scrollToPosition(0)
                gridView.postDelayed(ScrollRunnable(owner, gridView, scroller), 1000L)
            }

            else -> ScorerScrollController.smoothScrollToEnd(gridView, scroller)
        }
    }
}
