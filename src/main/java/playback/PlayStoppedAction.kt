/*
 * Stateless singleton that tells each listener it is given that playback has stopped.
 */
package playback

import app.audio.PlaybackController

object PlayStoppedAction : (PlaybackController.PlaybackListener) -> Unit {
	override fun invoke(onPlaybackListener: PlaybackController.PlaybackListener) {
		onPlaybackListener.onPlayingChanged(false)
	}
}
