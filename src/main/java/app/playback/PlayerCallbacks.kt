package app.playback

import app.live3.LiveManager

/**
 * The base of the live manager's zap listener (LiveManager.zapListener), which the live player
 * holds as its callbacks: the player's events reach [liveManager]'s couriers (errorListeners) and
 * its replay through it.
 */
open class PlayerCallbacks(val liveManager: LiveManager)
