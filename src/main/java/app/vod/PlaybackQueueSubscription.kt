package app.vod

import androidx.paging.map
import o6.m
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class PlaybackQueueSubscription(
    private val fragment: PlaybackFragment
) {

    /**
     * Passes on the value built from each wrapper's playback, not the wrapper itself.
     */
    suspend fun subscribe() {
        fragment.viewModel.playbackWrapperFlow.m {
            val wrapper = it.map { playbackWrapper ->
                playbackWrapper.playback
            }
            fragment.adapter.submitData(wrapper)
        }
    }
}
