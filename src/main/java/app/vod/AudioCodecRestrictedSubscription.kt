package app.vod

import app.dialog3.Ac3AlertDialog
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

suspend fun subscriptAudioCodecRestricted(f: PlaybackFragment) {
    // audio codec restricted
    f.apply {
        // Suspends until the flow completes or the calling scope is cancelled.
        f.viewModel.uiAskCodecDownload
            .collectLatest {
                // the emitted value is not used
                f.showDialog(Ac3AlertDialog(f.requireActivity()), "Ac3AlertDialog")
            }
    }
}
