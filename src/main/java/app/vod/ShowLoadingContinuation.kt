/*
 * When invoked, ignores its argument and sets the model's UI playback state to Playing.
 */
package app.vod

import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class ShowLoadingContinuation(var model: PlaybackViewModel) {
    operator fun invoke(it: Any?) {
        model.uiPlaybackState.value = PlaybackViewModel.UiPlaybackState.Playing
    }
}
