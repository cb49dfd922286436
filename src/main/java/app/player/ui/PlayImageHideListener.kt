/*
 * Sets the fragment's play image to GONE when the animation ends, removing it from layout.
 */
package app.player.ui

import android.view.View
import android.view.animation.Animation

class PlayImageHideListener(private val playerFragment: PlayerFragment) : AnimationEndListener {
    override fun onAnimationEnd(animation: Animation) {
        playerFragment.playImage.visibility = View.GONE
    }
}
