/*
 * Animator listener that grows the view's width from zero to targetWidth in step with the
 * animation fraction.
 */
package app.ui.fold

import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

internal class ExpandWidthListener(
    view: AppCompatTextView,
    val targetWidth: Int,
) : ValueAnimator.AnimatorUpdateListener {

    val view: View = view

    override fun onAnimationUpdate(animator: ValueAnimator) {
        view.layoutParams.run {
            // The product is truncated, so fraction 0.5 with targetWidth 301 gives 150;
            // reassigning layoutParams makes the view lay itself out with the new width.
            width = (animator.animatedFraction * targetWidth).toInt()
            view.layoutParams = this
        }
    }
}
