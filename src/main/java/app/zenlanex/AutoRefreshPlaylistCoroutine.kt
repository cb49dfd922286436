/*
 * Refreshes the playlist forever from inside the fragment's coroutine: once at start, then every
 * 20 seconds after a 10-second first wait. The loop ends only when the calling coroutine is
 * cancelled.
 */
package app.zenlanex

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.screen.Logger2

internal suspend fun ZenlaNexStkHlsFragment.runAutoRefreshPlaylist() {
    Logger2.logInfo(
        "ZenlaNexStkHlsFragment",
        "startAutoRefreshPlaylist coroutine start"
    )
    refreshPlaylist()
    delay(10000L)

    while (true) {
        Logger2.logInfo(
            "ZenlaNexStkHlsFragment",
            "startAutoRefreshPlaylist coroutine loop start"
        )
        // join waits for each refresh to finish before the 20-second delay starts.
        scope.launch {
            refreshPlaylist()
        }.join()
        Logger2.logInfo(
            "ZenlaNexStkHlsFragment",
            "startAutoRefreshPlaylist coroutine loop end"
        )
        delay(20000L)
    }
}
