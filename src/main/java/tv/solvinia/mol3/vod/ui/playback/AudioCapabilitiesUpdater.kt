/*
 * Builds a new controller from a CodecFactory filled with the current controller's context and
 * readiness and the provider's user agent, then passes it to PlaybackViewModel.swapController.
 */
package tv.solvinia.mol3.vod.ui.playback

import app.audio.CodecFactory
import kotlinx.coroutines.CoroutineScope

// Rebuilds the player controller after the audio capabilities changed.
class AudioCapabilitiesUpdater(
    private val viewModel: PlaybackViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PlaybackViewModel.swapController(
            viewModel,
            CodecFactory().apply {
                context = viewModel.controller.value.getContext()
                mode = 926
                level = 326
                // Readiness is read from the controller being replaced, before the swap.
                enabled = viewModel.controller.value.isReady()
                path = viewModel.playbackProvider.userAgent
            }.create()
        )
    }
}
