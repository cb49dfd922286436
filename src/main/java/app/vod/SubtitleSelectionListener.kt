/*
 * Turns a picked subtitle file into a track through the playback provider. It records the track as
 * pending on the view model, then adds it on the main dispatcher.
 */
package app.vod

import androidx.lifecycle.viewModelScope
import app.subtitle.StoredSubtitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class SubtitleSelectionListener(val f: PlaybackFragment) : Listener {
    override fun onSelected(dirPath: String, fileName: String, language: String) {
        val model = f.viewModel
        // If createTrack returns null, the method returns early and the view model is left
        // unchanged.
        val storedSubtitle: StoredSubtitle =
            model.playbackProvider.createTrack(
                dirPath,
                fileName,
                language
            )?.let { StoredSubtitle(it) } ?: return

        // This is set synchronously, before the launched coroutine adds the subtitle.
        model.pendingSubtitleInfo = storedSubtitle.subtitleInfo

        model.viewModelScope.launch(Dispatchers.Main) {
            model.addExternalSubtitle(storedSubtitle)
        }
    }

}
