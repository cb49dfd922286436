/*
 * Fetches VOD detail for one item and calls the listener once: `onFail` with the returned error,
 * `onFail` with a `NetworkError` when the detail is null, otherwise `onSuccess`. It always returns
 * 16388.
 */
package app.server2

import app.net.error.NetworkError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener

class XtcVodDetailJob(
    private val server: XtcServer,
    private val contentId: Int,
    private val detailKey: String,
    private val listener: XtcVodDetailListener,
) {
    suspend fun run(): Int {
        val result = server.vodDetail(contentId, detailKey)
        // If the coroutine is cancelled during this delay, no listener method is called.
        delay(10)
        result.error?.let {
            listener.onFail(server, detailKey, it)
            return 16388
        }
        val detail = result.detail
        if (detail == null) {
            listener.onFail(server, detailKey, NetworkError("xtcVodDetail empty detail"))
        } else {
            listener.onSuccess(server, detailKey, detail)
        }
        return 16388
    }
}
