/*
 * Passes a ReqChannelJob to the server's seriesChannel by calling send from a suspend function.
 */
package app.server2

class XtcSendToEpgUpdateChannelJob(
    private val server: XtcServer,
    private val query: ReqChannelJob,
) {
    suspend fun run() {
        server.seriesChannel.send(query)
    }
}
