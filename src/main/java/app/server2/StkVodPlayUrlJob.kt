/*
 * Fetches one VOD play URL from the server's API and reports it to the listener. A null or empty
 * result goes to onFail with error 1004 and message "serverId_itemId" (e.g. "7_abc"), and anything
 * else goes to onSuccess.
 */
package app.server2

import app.net.error.CodeBodyError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener

internal class StkVodPlayUrlJob(
    private val server: StkServer,
    private val allowCache: Boolean,
    private val itemId: String,
    private val name: String,
    private val isSecure: Boolean,
    private val token: String,
    private val listener: VodPlayUrlListener,
) {

    private var playUrl: String? = null

    suspend fun run(): Int {
        server.retryCount = 2
        server.getStreamUrl()
        val accountEntity = server.getAccountEntity()
        playUrl = server.api.realVodPlayUrl(
            server.getStreamUrl(), accountEntity, if (allowCache) 1 else 0,
            itemId, token, name, -1, isSecure
        )
        // delay suspends, so if the calling coroutine was cancelled it throws here and neither
        // listener callback runs.
        delay(10)
        if (playUrl.isNullOrEmpty()) {
            listener.onFail(
                server.getServerId(), allowCache, itemId,
                CodeBodyError(1004, "${server.getServerId()}_$itemId")
            )
        } else {
            listener.onSuccess(server.getServerId(), allowCache, itemId, playUrl!!)
        }
        return 16394
    }

}
