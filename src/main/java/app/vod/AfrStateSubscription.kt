/*
 * Collects the view model's frame-rate state, keeps only FrameRate values, and forwards each one
 * to the hosting activity when it is an AfrActivity. collectLatest cancels an unfinished handler
 * when a newer state arrives.
 */
package app.vod

import afr.AfrActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

suspend fun subscriptAfrState(f: PlaybackFragment) {
    // afr state
    f.apply {
        f.viewModel.uiFrameRateState
            .filterIsInstance<PlaybackViewModel.FrameRateState.FrameRate>()
            .collectLatest { state ->
                val activity = f.requireActivity()

                when (activity) {
                    is AfrActivity -> {
                        val frameRate = state.frameRate
                        // A positive rate is passed through, while zero or a negative value falls
                        // back to startAfrWithSource.
                        if (frameRate > 0.0) {
                            activity.startAfr(frameRate)
                        } else {
                            activity.startAfrWithSource()
                        }
                    }
                }
            }
    }
}
