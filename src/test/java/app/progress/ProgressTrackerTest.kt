/*
 * Checks that ProgressTracker's percent tracks the added progress as a share of its total.
 */
package app.progress

import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressTrackerTest {

    @Test
    fun percentFollowsTheCompletedShareOfTheTotal() {
        val tracker = ProgressTracker().apply { total = 120 }
        tracker.addProgress(30)
        assertEquals(25, tracker.percent)
        // Adding 90 to the earlier 30 reaches the whole total of 120, so the percent is 100.
        tracker.addProgress(90)
        assertEquals(100, tracker.percent)
    }
}
