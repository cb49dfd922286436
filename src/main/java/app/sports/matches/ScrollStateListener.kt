/*
 * Acts once the grid it watches comes to rest while the home grid is not settling. It then
 * schedules that grid with the away scroller and, if a home scroller exists, the home grid as
 * well.
 */
package app.sports.matches

import androidx.recyclerview.widget.RecyclerView

class ScrollStateListener(private val owner: ScorerScrollController) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE && owner.homeGridView.scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
            owner.run {
                ScorerScrollController.run {
                    recyclerView.scheduleSmoothScroll(
                        owner = owner,
                        scroller = awayScroller
                            ?: throw IllegalArgumentException("Required value was null.")
                    )
                }
                homeScroller?.let { scroller ->
                    ScorerScrollController.run {
                        homeGridView.scheduleSmoothScroll(owner = owner, scroller = scroller)
                    }
                }
            }
        }
    }
}
