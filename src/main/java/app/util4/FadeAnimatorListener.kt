package app.util4

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Listener that resets alpha only on cancel, leaving completed fades at their final alpha.
 */
class FadeAnimatorListener(
    private val onEnd: (() -> Unit)?,
    private val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 1f
    }

    /**
     * Android's Animator also calls onAnimationEnd after a cancel, so onEnd still runs then.
     */
    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
    }
}
