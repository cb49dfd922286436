/*
 * Suspends until the server's archiveFlow accepts the given DialogManager update.
 */
package app.server2

class StkEpgUpdateChannelJob(
    private val server: StkServer,
    private val update: DialogManager,
) {
    suspend operator fun invoke() {
        server.archiveFlow.send(update)
    }
}
