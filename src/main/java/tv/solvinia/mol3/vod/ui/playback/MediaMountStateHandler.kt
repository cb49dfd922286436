package tv.solvinia.mol3.vod.ui.playback

import app.screen.Logger2
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException

// Releases the controller and reports an error once the media is unmounted.
class MediaMountStateHandler(
    private val viewModel: PlaybackViewModel
) : (Boolean) -> Unit {
    override fun invoke(mounted: Boolean) {
        // A mount event does nothing; only an unmount releases and reports.
        if (!mounted) {
            Logger2.logInfo("PlaybackViewModel", "onMediaMountStateChanged: $mounted")
            // Release runs first, so the controller type below is read from the released controller.
            viewModel.controller.value.release()
            viewModel.uiPlaybackState.value = PlaybackViewModel.UiPlaybackState.Error(
                PlaybackControllerException(
                    viewModel.controller.value.controllerType,
                    1930,
                    null
                )
            )
        }
    }
}
