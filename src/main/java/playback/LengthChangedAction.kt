/*
 * Reports a VLC media player event's lengthChanged value to a listener through onPositionChanged.
 */
package playback

import app.audio.PlaybackController
import org.videolan.libvlc.MediaPlayer

class LengthChangedAction(private val event: MediaPlayer.Event) :
	(PlaybackController.PlaybackListener) -> Unit {
	override fun invoke(onPlaybackListener: PlaybackController.PlaybackListener) {
		onPlaybackListener.onPositionChanged(event.lengthChanged)
	}
}
