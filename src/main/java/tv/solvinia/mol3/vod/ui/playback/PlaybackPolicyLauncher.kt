package tv.solvinia.mol3.vod.ui.playback

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.filter.Playback
import tv.solvinia.stream.model.History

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
            // The history the screen was opened with gives the start position; with the
            // ask-resume flag the item waits until the user chose whether to resume there.
            val history = viewModel.savedStateHandle.get<History>("tv.solvinia.intent.extra.EXTRA_HISTORY")
            val askResume =
                viewModel.savedStateHandle.get<Boolean>("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") ?: false
            viewModel.playbackWrapperChannel.emit(
                PlaybackViewModel.PlaybackWrapper(playbackResult, history?.position ?: 0L, history != null && askResume)
            )
        }
    }
}
