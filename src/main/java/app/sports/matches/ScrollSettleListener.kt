package app.sports.matches

import androidx.recyclerview.widget.RecyclerView
import app.sports.matches.ScorerScrollController.Companion.scheduleSmoothScroll

/**
 * When a grid becomes idle while the away grid is not settling, smooth-scrolls
 * that grid with the home scroller and the away grid with the away scroller, if any.
 */
class ScrollSettleListener(
    private val owner: ScorerScrollController,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // No smooth scroll is queued while the away grid is still settling, so it is never
        // restarted mid-motion.
        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
            owner.awayGridView.scrollState != RecyclerView.SCROLL_STATE_SETTLING
        ) {
            // requireNotNull throws IllegalStateException if homeScroller is null; a null
            // awayScroller is skipped.
            recyclerView.scheduleSmoothScroll(owner, requireNotNull(owner.homeScroller))
            owner.awayScroller?.let {
                owner.awayGridView.scheduleSmoothScroll(owner, it)
            }
        }
    }
}
