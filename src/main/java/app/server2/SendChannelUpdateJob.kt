/*
 * Hands one ReqChannelJob to the XtcServer's epgChannel through send.
 */
package app.server2

class SendChannelUpdateJob internal constructor(
    private val server: XtcServer,
    private val request: ReqChannelJob
) {
    suspend fun run() {
        server.epgChannel.send(request)
    }
}
