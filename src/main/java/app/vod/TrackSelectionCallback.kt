/*
 * Runs once subtitle sources are loaded: it makes the controller's ready state match the request's
 * playWhenReady, then passes the start time and sources to checkFlags.
 */
package app.vod

import android.util.Pair
import app.codec.SubtitleSource
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class TrackSelectionCallback(val viewModel: PlaybackViewModel, val statePair: Pair<PlaybackViewModel.PlaybackWrapper, String>): (List<SubtitleSource>) -> Unit {

    override fun invoke(source: List<SubtitleSource>) {
        val value = viewModel.getController().value
        val ready = value.isReady()
        val targetState = statePair.first.playWhenReady
        // Resumes or pauses only on a mismatch, so a controller that already matches is left
        // alone.
        if (ready != targetState) {
            if (targetState) value.resume() else value.pause()
        }
        value.checkFlags(
            statePair.first.startTimeMs,
            *source.toTypedArray()
        )
    }
}
