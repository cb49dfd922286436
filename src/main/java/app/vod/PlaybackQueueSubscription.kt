/*
 * Feeds the fragment's adapter from the view model's paging stream, replacing each wrapper element
 * with its playback.
 */
package app.vod

import androidx.paging.map
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class PlaybackQueueSubscription(
    private val fragment: PlaybackFragment
) {

    suspend fun subscribe() {
        // collectLatest cancels an unfinished submitData when a newer value arrives.
        fragment.viewModel.playbackWrapperFlow.collectLatest {
            val wrapper = it.map { playbackWrapper ->
                playbackWrapper.playback
            }
            fragment.adapter.submitData(wrapper)
        }
    }
}
