/*
 * Waits one second, then runs DelayedUiActionRunnable with mode 6 on the activity's UI thread.
 */
package app.zenlanex

import kotlinx.coroutines.delay

class UpdateNowPlayingCoroutine(
    private val fragment: ZenlaNexXtcFragment,
) {
    suspend fun run() {
        delay(1000L)
        fragment.requireActivity().runOnUiThread(DelayedUiActionRunnable(fragment, 6))
    }
}
