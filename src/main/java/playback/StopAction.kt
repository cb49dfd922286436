/*
 * Stateless singleton that notifies a listener through onReady when invoked.
 */
package playback

import app.audio.PlaybackController

object StopAction : (PlaybackController.PlaybackListener) -> Unit {
	override fun invoke(onPlaybackListener: PlaybackController.PlaybackListener) {
		onPlaybackListener.onReady()
	}
}
