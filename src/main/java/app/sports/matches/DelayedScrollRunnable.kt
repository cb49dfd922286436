/*
 * Posted task that starts a slow smooth scroll to the end of one scorer grid. It uses the owner's
 * home scroller when mode is 0 and its away scroller for any other mode.
 */
package app.sports.matches

import tv.solvinia.mol3.sports.CustomVerticalGridView

class DelayedScrollRunnable(
    private val owner: ScorerScrollController,
    private val view: CustomVerticalGridView,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // This throws if no scroller exists, but start() creates the scroller just before
                // it posts this task.
                val scroller = owner.homeScroller
                    ?: throw IllegalArgumentException("Required value was null.")
                ScorerScrollController.smoothScrollToEnd(view = view, scroller = scroller)
            }

            else -> {
                val scroller = owner.awayScroller
                    ?: throw IllegalArgumentException("Required value was null.")
                ScorerScrollController.smoothScrollToEnd(view = view, scroller = scroller)
            }
        }
    }
}
