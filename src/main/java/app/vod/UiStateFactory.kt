/*
 * Builds a PlaybackViewModel.UiState by passing its five arguments to the constructor in the same
 * order, with no checks or defaults, so the payload may be null.
 */
package app.vod

import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class UiStateFactory {
    operator fun invoke(
            playbackState: PlaybackViewModel.UiPlaybackState,
            positionState: PlaybackViewModel.UiPositionState,
            playingState: Boolean,
            sleepState: Boolean,
            payload: PlaybackViewModel.PlaybackWrapper?
    ) = PlaybackViewModel.UiState(
            playbackState,
            positionState,
            playingState,
            sleepState,
            payload,
    )
}
