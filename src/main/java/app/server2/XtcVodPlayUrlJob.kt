/*
 * Fetches a VOD play URL through xtcVodPlayUrl for the given id, command and encode type, reports
 * it to the listener's onSuccess with the server id, and returns 16389.
 */
package app.server2

import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener

internal class XtcVodPlayUrlJob(private val listener: VodPlayUrlListener, private val server: XtcServer, private val vodId: String, private val encodeType: String, private val cmd: String) {

    suspend fun run(): Int {
        val serverId = server.getServerId()
        val vodPlayInfo = server.xtcVodPlayUrl(vodId, cmd, encodeType)
        listener.onSuccess(serverId, false, vodId, vodPlayInfo)
        return 16389
    }
}
