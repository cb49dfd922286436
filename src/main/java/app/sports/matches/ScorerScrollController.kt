/*
 * Auto-scrolls the home and away scorer grids. start() looks at each grid, and if its adapter
 * holds more than four items it creates a scroller, attaches a listener and posts a slide to the
 * end two seconds later. When a scroll comes to rest, scheduleSmoothScroll jumps the grid back to
 * the top after one second and scrolls it down again a second later, so the cycle repeats.
 */
package app.sports.matches

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.sports2.BaseItemAdapter
import tv.solvinia.mol3.sports.CustomVerticalGridView

class ScorerScrollController(
    private val context: Context?,
    val homeGridView: CustomVerticalGridView,
    val awayGridView: CustomVerticalGridView
) {
    var homeScroller: SlowSmoothScroller? = null
    var awayScroller: SlowSmoothScroller? = null

    val homeListener by lazy { ScrollSettleListener(this) }
    /**
     * Attached only to the away grid. When that grid comes to rest, it restarts the cycle for both
     * grids.
     */
    val awayListener by lazy { ScrollStateListener(this) }

    fun start() {
        homeGridView.run {
            // With four items or fewer nothing is set up, so that grid's scroller field stays
            // null.
            if ((adapter as BaseItemAdapter).items.size > MINIMUM_ITEM_COUNT) {
                // Throws IllegalArgumentException if context is null but a grid has enough items.
                homeScroller = SlowSmoothScroller(requireNotNull(this@ScorerScrollController.context))
                addOnScrollListener(homeListener)
                postDelayed(
                    DelayedScrollRunnable(
                        owner = this@ScorerScrollController,
                        view = this,
                        mode = HOME_SCROLL_MODE
                    ), INITIAL_SCROLL_DELAY_MS
                )
            }
        }
        awayGridView.run {
            if ((adapter as BaseItemAdapter).items.size > MINIMUM_ITEM_COUNT) {
                awayScroller = SlowSmoothScroller(requireNotNull(this@ScorerScrollController.context))
                addOnScrollListener(awayListener)
                postDelayed(
                    DelayedScrollRunnable(
                        owner = this@ScorerScrollController,
                        view = this,
                        mode = AWAY_SCROLL_MODE
                    ), INITIAL_SCROLL_DELAY_MS
                )
            }
        }
    }

    companion object {
        /**
         * Inside owner.run, postDelayed still resolves to this RecyclerView, so the task is posted
         * on the grid itself.
         */
        fun RecyclerView.scheduleSmoothScroll(
            owner: ScorerScrollController,
            scroller: SlowSmoothScroller
        ) {
            owner.run {
                postDelayed(
                    ScrollRunnable(
                        gridView = this@scheduleSmoothScroll,
                        owner = owner,
                        scroller = scroller
                    ),
                    SCROLL_START_DELAY_MS
                )
            }
        }

        private const val MINIMUM_ITEM_COUNT = 4
        private const val SCROLL_START_DELAY_MS = 1000L
        private const val INITIAL_SCROLL_DELAY_MS = 2000L
        private const val HOME_SCROLL_MODE = 0
        private const val AWAY_SCROLL_MODE = 1

        /**
         * Reuses the single scroller for each grid and resets its target before each start. The
         * target is the item count, so with 6 items it is 6, one past the last index 5.
         */
        fun smoothScrollToEnd(view: RecyclerView, scroller: LinearSmoothScroller) {
            (view.layoutManager as LinearLayoutManager)
                .startSmoothScroll(
                    scroller.apply {
                        val itemCount = (view.adapter as BaseItemAdapter).items.size
                        targetPosition = itemCount
                    }
                )
        }
    }
}
