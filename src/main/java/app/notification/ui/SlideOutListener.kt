/*
 * Logs each stage of the slide-out animation and, once it ends, detaches the service's floating
 * view from the window manager.
 */
package app.notification.ui

import android.view.animation.Animation
import app.screen.Logger2
import tv.solvinia.mol3.notification.NotificationService

class SlideOutListener(
    private val service: NotificationService
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        Logger2.logInfo("NotificationService", "slideout onAnimationStart")
    }

    override fun onAnimationEnd(animation: Animation?) {
        Logger2.logInfo("NotificationService", "slideout onAnimationEnd")
        // WindowManager throws IllegalArgumentException if floatView is no longer attached, e.g.
        // if this end callback fires a second time.
        service.windowManager.removeView(service.floatView)
    }

    override fun onAnimationRepeat(animation: Animation?) {
        Logger2.logInfo("NotificationService", "slideout onAnimationRepeat")
    }
}
