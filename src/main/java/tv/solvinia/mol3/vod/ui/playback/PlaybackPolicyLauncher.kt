package tv.solvinia.mol3.vod.ui.playback

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.filter.Playback

// Emits the initial state, then the first playback resolved by the provider.
class PlaybackPolicyLauncher(
    private val viewModel: PlaybackViewModel
) : () -> Unit {
    override fun invoke() {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            // EMPTY goes out first, so observers have a state before any source resolves.
            viewModel.playbackWrapperChannel.emit(
                PlaybackViewModel.PlaybackWrapper(Playback.EMPTY)
            )
            val flow = viewModel.playbackProvider.observeSources(viewModel.savedStateHandle)
            // Suspends until the first source arrives and ignores later ones; an empty flow throws
            // NoSuchElementException.
            val playbackResult = flow.first()
            viewModel.playbackWrapperChannel.emit(
                PlaybackViewModel.PlaybackWrapper(playbackResult)
            )
        }
    }
}
