/*
 * Suspends until the server's fourthChannel accepts the given DialogManager update.
 */
package app.server2

class PlaylistServerUpdateChannelJob(
    private val server: PlaylistServer,
    private val update: DialogManager,
) {
    suspend operator fun invoke() {
        server.fourthChannel.send(update)
    }
}
