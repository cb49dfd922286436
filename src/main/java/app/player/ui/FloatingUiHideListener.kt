/*
 * Sets the fragment's floating UI container to GONE when the animation ends, so it leaves the
 * layout.
 */
package app.player.ui

import android.view.View
import android.view.animation.Animation

class FloatingUiHideListener(private val playerFragment: PlayerFragment) : AnimationEndListener {
    override fun onAnimationEnd(animation: Animation) {
        playerFragment.floatingUiContainer.visibility = View.GONE
    }
}
