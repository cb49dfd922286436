package app.playback

/**
 * The base of the live manager's zap listener (LiveManager.zapListener); it adds no callbacks of
 * its own.
 */
open class PlayerCallbacks
