/*
 * Function object that passes each delay type and duration to the fragment's setTrackDelay
 * unchanged.
 */
package app.player.ui

import app.dialog3.DelayType

class PlayerEventHandler(private val playerFragment: PlayerFragment) : (DelayType, Long) -> Unit {
    override fun invoke(delayType: DelayType, duration: Long) {
        playerFragment.setTrackDelay(delayType, duration)
    }
}
