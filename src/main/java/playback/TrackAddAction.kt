/*
 * Passed to each PlaybackListener, it calls onTrackSelected with the track given at construction,
 * which may be null.
 */
package playback

import app.audio.PlaybackController
import app.codec.Track

class TrackAddAction(
    private val track: Track?) : (PlaybackController.PlaybackListener) -> Unit {


    override fun invoke(listener: PlaybackController.PlaybackListener) {
        listener.onTrackSelected(track)
    }
}
