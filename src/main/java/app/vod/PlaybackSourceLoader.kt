/*
 * Final stage of startup: it stores text and audio track preferences, stops position and history
 * updates, then asks the playback provider to load subtitles with a track-selection callback and
 * an error callback.
 */
package app.vod

import android.util.Pair
import app.codec.TrackPreferences
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class PlaybackSourceLoader(val viewModel: PlaybackViewModel) {

    suspend fun load(pair: Pair<PlaybackViewModel.PlaybackWrapper, String>) {
        // Reads playbackWrapperState rather than pair, so the preferences come from the state
        // current at this moment.
        viewModel.pendingAudioInfo = TrackPreferences
            .Builder()
            .apply { parseUniqueId(viewModel.playbackWrapperState.value.playback.getText()) }
            .build()

        viewModel.pendingTrackInfo = TrackPreferences
            .Builder()
            .apply { parseUniqueId(viewModel.playbackWrapperState.value.playback.getAudio()) }
            .build()

        viewModel.stopPositionUpdate(false)
        viewModel.stopHistoryUpdate(false)
        viewModel
            .getPlaybackProvider()
            .loadSubtitles(
                Pair(pair.first.playback, pair.second),
                TrackSelectionCallback(viewModel, pair),
                PlaybackErrorHandler(viewModel)
            )
    }
}
