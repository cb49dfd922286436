/*
 * Hands one request to the server's secondChannel and suspends until it is accepted.
 */
package app.server2

class PlaylistServerSendToApiJob(private val server: PlaylistServer, private val reqChannelJob: ReqChannelJob) {
    suspend operator fun invoke() {
        server.secondChannel.send(reqChannelJob)
    }
}
