/*
 * Suspending action that emits its stored playback wrapper on the view model's
 * playbackWrapperChannel, ignoring the scope it receives.
 */
package tv.solvinia.mol3.vod.ui.playback

import kotlinx.coroutines.CoroutineScope

class PlayStateEmitter(
    private val viewModel: PlaybackViewModel,
    private val playbackState: PlaybackViewModel.PlaybackWrapper
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.playbackWrapperChannel.emit(playbackState)
    }
}
