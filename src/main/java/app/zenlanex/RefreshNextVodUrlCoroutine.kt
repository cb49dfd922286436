/*
 * Polls until the next VOD segment spans at least one minute. It then builds that segment's URL
 * and hands the parsed Uri to the fragment's pending future.
 */
package app.zenlanex

import android.net.Uri
import app.screen.Logger2
import kotlinx.coroutines.delay

class RefreshNextVodUrlCoroutine(
    private val fragment: ZenlaNexXtcFragment,
) {
    suspend fun run() {
        // Wait until the next VOD segment is at least one minute long
        while (fragment.getNextVodDurationMs() < 60000L) {
            // Every 5 s the duration is recomputed as current UTC time minus the segment start.
            // For example, a start 40 s ago gives 40000, so the loop continues.
            delay(5000L)
            fragment.setNextVodDurationMs(fragment.getCurrentUtcTime() - fragment.getNextVodStartTimeMs())
        }
        Logger2.logInfo("ZenlaNexXtcFragment", "refreshNextVodUrl complete nextVodDuration:${fragment.getNextVodDurationMs()}")
        fragment.setNextVodUrl(fragment.buildVodUrl(fragment.getNextVodStartTimeMs(), fragment.getNextVodDurationMs()))
        fragment.pendingUrlFuture?.put(Uri.parse(fragment.getNextVodUrl()))
    }
}
