/*
 * Another name for VlcPlayerImpl, the controller whose states PlaybackState numbers like
 * ExoPlayer's.
 */
package playback

typealias VlcPlaybackController = VlcPlayerImpl
