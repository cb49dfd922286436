package playback

import app.audio.PlaybackController

/**
 * Reads the rate from the controller on each call, so a listener gets the current rate rather than
 * one captured at construction.
 */
class ProgressAction(private val source: VlcPlaybackController) :
	(PlaybackController.PlaybackListener) -> Unit {
	override fun invoke(onPlaybackListener: PlaybackController.PlaybackListener) {
		onPlaybackListener.onPlaybackRateChanged(source.getPlaybackRate())
	}
}
