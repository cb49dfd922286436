/*
 * Slides the service's floating view sideways by animating its translationX to 600 over 500 ms
 * with an accelerating curve, after attaching the service's slide-out animation to the view.
 */
package app.notification.ui

import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import tv.solvinia.mol3.notification.NotificationService

class HideViewJob(
    private val service: NotificationService
) {
    fun run() {
        service.floatView.animation = service.slideOutAni
        // With a single value, ofFloat animates from the view's current translationX to this
        // value, so it is the end position.
        val startPos = floatArrayOf(600.0f)
        val slideOut = ObjectAnimator.ofFloat(service.floatView, "translationX", *startPos)
        slideOut.interpolator = AccelerateInterpolator()
        slideOut.setDuration(500)
        slideOut.start()
    }
}
