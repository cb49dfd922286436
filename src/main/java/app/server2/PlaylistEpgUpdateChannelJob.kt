/*
 * Suspends until the server's thirdChannel accepts the given DialogManager update.
 */
package app.server2

class PlaylistEpgUpdateChannelJob(
    private val server: PlaylistServer,
    private val update: DialogManager,
) {
    suspend operator fun invoke() {
        server.thirdChannel.send(update)
    }
}
