package app.vod

import app.mapper.y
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
            val wrapper = it.y { playbackWrapper ->
                playbackWrapper.playback
            }
            fragment.adapter.submitData(wrapper)
        }
    }
}
