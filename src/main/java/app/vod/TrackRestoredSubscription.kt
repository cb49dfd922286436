/*
 * Watches sleepFlow pairs of a reason code and a track, and shows a message of the subtitle option
 * title followed by the track name when both codes match.
 */
package app.vod

import android.util.Pair
import app.codec.Track
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.player.OptionButtonLayout
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class TrackRestoredSubscription(
    private val fragment: PlaybackFragment
) {

    suspend fun subscribe() {
        fragment.viewModel.sleepFlow.collectLatest { pair ->
            val reason = pair.first
            // The cast throws if the second element is not a Track.
            val track = pair.second as Track
            if (reason == 927 && track.trackType == 452) {
                val trackType = OptionButtonLayout.OptionTitleMapper.getTitleResId(
                    OptionButtonLayout.OptionType.SUBTITLE_TRACK)
                val message = fragment.getString(trackType) + " ${track.name}"
                fragment.showMessage(message)
            }
        }
    }
}
