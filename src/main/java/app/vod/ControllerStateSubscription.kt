/*
 * Keeps playViewContainer showing only the view of the most recently emitted controller, removing
 * earlier views before adding the new one.
 */
package app.vod

import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

suspend fun subscriptControllerState(f: PlaybackFragment) {
    // controller state
    f.apply {
        f.viewModel.controller.collectLatest { c ->
            f.playViewContainer.removeAllViews()
            f.playViewContainer.addView(c.view)
        }
    }
}
