/*
 * Lets app.playback refer to player.LivePlayer as FrameRateSource.
 */
package app.playback

typealias FrameRateSource = player.LivePlayer
