/*
 * Passes a ReqChannelJob to the server's vodChannel by calling send from a suspend function.
 */
package app.server2

class XtcSendToApiChannelJob(
    private val server: XtcServer,
    private val message: ReqChannelJob,
) {
    suspend fun run() {
        server.vodChannel.send(message)
    }
}
