/*
 * Receives a filtered HLS playlist, merges it into the fragment's hlsPlaylist, then continues
 * playback according to playbackMode. An empty list counts as a failed download:
 * playlistChangeCount rises to 9, and the tenth consecutive empty list shows the video error. A
 * non-empty list resets the count, appends only entries not yet present and records the last one
 * added as lastPlaylistParsedItem.
 */
package app.zenlanex

import app.screen.Logger2
import kotlinx.coroutines.launch

class PlaylistFilterCallback(private val fragment: ZenlaNexStkHlsFragment) : (List<String>) -> Unit {

    override fun invoke(filteredList: List<String>) {
        val playlist = filteredList

        if (playlist.isEmpty()) {
            if (fragment.playlistChangeCount < 9) {
                fragment.playlistChangeCount++
                Logger2.logError2(
                    "ZenlaNexStkHlsFragment",
                    "retryPlaylistDownload playlist error - count:${fragment.playlistChangeCount}",
                )
            } else {
                Logger2.logError2(
                    "ZenlaNexStkHlsFragment",
                    "retryPlaylistDownload playlist error - retry max",
                )
                fragment.showVideoError()
            }
        } else {
            fragment.playlistChangeCount = 0
            if (playlist.isEmpty()) {
                Logger2.logInfo("ZenlaNexStkHlsFragment", "filteredAddPlaylist playlist empty")
            } else {
                val hlsPlaylist = fragment.hlsPlaylist
                if (hlsPlaylist.isEmpty()) {
                    Logger2.logInfo(
                        "ZenlaNexStkHlsFragment",
                        "filteredAddPlaylist playlist add all - size:${playlist.size}",
                    )
                    hlsPlaylist.addAll(playlist)
                    fragment.lastPlaylistParsedItem = playlist[playlist.size - 1]
                } else {
                    // Each incoming entry is checked against hlsPlaylist as it stood before this
                    // call. lastPlaylistParsedItem ends as the last new entry in input order, or
                    // keeps its old value when nothing is new.
                    val updatePlaylist = mutableListOf<String>()
                    playlist.forEach {
                        if (hlsPlaylist.none { oldIt -> it == oldIt }) {
                            fragment.lastPlaylistParsedItem = it
                            updatePlaylist.add(it)
                        }
                    }
                    Logger2.logInfo(
                        "ZenlaNexStkHlsFragment",
                        "filteredAddPlaylist add playlist size:${updatePlaylist.size}, lastPlaylistParsedItem:${fragment.lastPlaylistParsedItem}",
                    )
                    hlsPlaylist.addAll(updatePlaylist)
                }
            }

            Logger2.logInfo(
                "ZenlaNexStkHlsFragment",
                "retryPlaylistDownload"
            )
            // Mode 2 swaps the download job, sets mode 3 and the next URL here, then starts
            // playback on the UI thread through HlsFragmentTask mode 2. Modes 1 and 4 hand all of
            // this to HlsFragmentTask's default branch. Any other mode only merges the playlist.
            when (fragment.playbackMode) {
                2 -> {
                    val newUrl = fragment.getNextUrl()!!
                    Logger2.logInfo(
                        "ZenlaNexStkHlsFragment",
                        "seekPlay playUrl:${fragment.vodUrl}",
                    )
                    fragment.cancelDownloadJob(
                        "startUpdateTokenLoop cancel - restart",
                    )
                    fragment.downloadJob = fragment.scope.launch(block = TokenUpdateLoopCoroutine(fragment))
                    fragment.playbackMode = 3
                    fragment.vodUrl = newUrl
                    fragment.requireActivity().runOnUiThread(HlsFragmentTask(fragment, 2))
                }
                1, 4 -> {
                    fragment.requireActivity().runOnUiThread(HlsFragmentTask(fragment, 3))
                }
            }
        }
    }
}
