/*
 * Wraps a playback exception as a function that reports it to a given listener through onError.
 * One instance can be applied to several listeners.
 */
package playback

import app.audio.PlaybackController
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException

class ErrorAction(private val exception: PlaybackControllerException) :
	(PlaybackController.PlaybackListener) -> Unit {
	override fun invoke(onPlaybackListener: PlaybackController.PlaybackListener) {
		onPlaybackListener.onError(exception)
	}
}
