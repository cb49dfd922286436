/*
 * Logs the start, end and repeat of the slide-in animation under the NotificationService tag; it
 * takes no other action.
 */
package app.notification.ui

import android.view.animation.Animation
import app.screen.Logger2

internal class SlideInListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        Logger2.logInfo("NotificationService", "slidein onAnimationStart")
    }

    override fun onAnimationEnd(animation: Animation?) {
        Logger2.logInfo("NotificationService", "slidein onAnimationEnd")
    }

    override fun onAnimationRepeat(animation: Animation?) {
        Logger2.logInfo("NotificationService", "slidein onAnimationRepeat")
    }
}
