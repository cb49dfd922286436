/*
 * Suspending action that pairs the track id with its track and emits that pair on the view model's
 * sleepChannel, ignoring the scope.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.util.Pair
import kotlinx.coroutines.CoroutineScope
import app.codec.Track

class TrackRestoredEmitter(
    private val viewModel: PlaybackViewModel,
    private val trackId: Int,
    private val track: Track
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sleepChannel.emit(Pair(trackId, track))
    }
}
