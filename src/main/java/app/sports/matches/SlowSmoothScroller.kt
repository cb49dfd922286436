package app.sports.matches

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A [LinearSmoothScroller] that takes 50 ms per pixel and
 * spends no time decelerating at the target.
 */
class SlowSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * Ignores display density, so the speed is the same everywhere: 100 px takes 5 s.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = SCROLL_SPEED

    /**
     * Returning 0 ends the scroll at the target with no slow-down phase.
     */
    override fun calculateTimeForDeceleration(dx: Int): Int = 0

    companion object {
        private const val SCROLL_SPEED = 50f  // ms per pixel
    }
}
