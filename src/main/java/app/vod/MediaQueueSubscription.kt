/*
 * On each pages-updated signal, reads the current UI state snapshot and passes its playback to
 * setCurrentPlayback.
 */
package app.vod

import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

suspend fun subscriptMediaQueue(f: PlaybackFragment) {
    // media queue, playback updated
    f.apply {
        f.onetimePagesUpdatedCallbackFlow.collectLatest {
            val uiState = f.viewModel.uiState
            val state = uiState.value
            val payload = state.payload
            // A null payload skips the update, so the current playback is left unchanged.
            if (payload != null) {
                val playback = payload.playback
                f.setCurrentPlayback(playback)
            }
        }
    }
}
