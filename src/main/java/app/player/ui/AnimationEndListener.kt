/*
 * Gives the start and repeat callbacks empty bodies, so implementers only override onAnimationEnd.
 */
package app.player.ui

import android.view.animation.Animation

interface AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
