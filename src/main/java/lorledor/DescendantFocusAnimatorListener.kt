/*
 * Blocks focus in the host's root view while the animation runs and lets descendants take focus
 * again when it ends. Nothing happens when the host has no binding.
 */
package lorledor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

class DescendantFocusAnimatorListener(private val fragment: FlexibleBrowseHostFragment) :
    AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        (fragment.binding?.root)?.also {
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        (fragment.binding?.root)?.also {
            it.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
    }
}
