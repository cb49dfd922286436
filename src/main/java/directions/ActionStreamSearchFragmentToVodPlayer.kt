/*
 * Navigation action that carries the stream type, detail, history and resume flag to the player as
 * one argument bundle.
 */
package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History

/** From the searched stream's screen to playback of [detail]; [history] null starts from the beginning. */
data class ActionStreamSearchFragmentToVodPlayer(
    val streamType: String,
    val detail: Detail,
    val history: History?,
    val askResumePlayback: Boolean,
) : NavDirections {
    override val actionId: Int get() = R.id.action_stream_search_fragment_to_vod_player

    /**
     * Builds a fresh Bundle on each read; the receiving screen must read values back by these same
     * keys.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", streamType)
            putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", detail)
            // A null history is stored as a null value under its key, not left out.
            putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", history)
            putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback)
        }
}
