/*
 * Finishes a height animation of an ExpandableTextView. When the animator ends, this listener
 * detaches itself and clears the view's running animator. It then sets the final maxLines only if
 * the view's height has reached the target, deferring that check to the next layout pass when one
 * is pending.
 */
package app.ui.expand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import tv.solvinia.mol3.vod.ui.core.ExpandableTextView

class ExpandAnimatorListener(
  private val animator: ValueAnimator,
  private val view: ExpandableTextView,
  private val targetHeight: Int,
  private val maxLines: Int
) : AnimatorListenerAdapter() {

  override fun onAnimationStart(animator: Animator) {}

  override fun onAnimationEnd(animation: Animator) {
    animator.removeListener(this)
    view.heightAnimator = null
    // Height is stale before layout, so the check waits for a one-shot layout listener. For
    // example, with a target of 240, a run that stops with the view at 180 keeps the old maxLines.
    if (!view.isLaidOut || view.isLayoutRequested) {
      view.addOnLayoutChangeListener(LayoutChangeListener(targetHeight, view, maxLines))
      return
    }

    if (view.height == targetHeight) {
      view.maxLines = maxLines
    }
  }

  private class LayoutChangeListener(
    private val targetHeight: Int,
    private val expandable: ExpandableTextView,
    private val maxLines: Int
  ) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
      view: View,
      left: Int,
      top: Int,
      right: Int,
      bottom: Int,
      oldLeft: Int,
      oldTop: Int,
      oldRight: Int,
      oldBottom: Int
    ) {
      // Removed on the first layout change, so maxLines is applied at most once.
      view.removeOnLayoutChangeListener(this)
      if (view.height == targetHeight) {
        expandable.maxLines = maxLines
      }
    }
  }
}
