/*
 * Stateless singleton that tells each listener it is given that playback has started.
 */
package playback

import app.audio.PlaybackController

object PlayStartedAction : (PlaybackController.PlaybackListener) -> Unit {
	override fun invoke(onPlaybackListener: PlaybackController.PlaybackListener) {
		onPlaybackListener.onPlayingChanged(true)
	}
}
