/*
 * Tells the player fragment its UI is hidden once the animation ends.
 */
package app.player.ui

import android.view.animation.Animation

class ControlsHideListener(private val playerFragment: PlayerFragment) : AnimationEndListener {
    override fun onAnimationEnd(animation: Animation) {
        playerFragment.onUiHidden()
    }
}
