/*
 * Callback that sets an Error UI state holding a PlaybackControllerException built from the
 * controller's current index, a fixed code and no cause.
 */
package app.vod

import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class PlaybackErrorHandler(val viewModel: PlaybackViewModel): () -> Unit {

    override fun invoke() {
        viewModel.uiPlaybackState.value = PlaybackViewModel.UiPlaybackState.Error(
            PlaybackControllerException(
                viewModel.getController().value.getCurrentIndex(),
                1925,
                null
            )
        )
    }
}
