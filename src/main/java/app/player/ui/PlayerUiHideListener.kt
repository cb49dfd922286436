/*
 * Sets the fragment's player UI container to GONE when the animation ends, removing it from
 * layout.
 */
package app.player.ui

import android.view.View
import android.view.animation.Animation

class PlayerUiHideListener(private val playerFragment: PlayerFragment) : AnimationEndListener {
    override fun onAnimationEnd(animation: Animation) {
        playerFragment.playerUiContainer.visibility = View.GONE
    }
}
