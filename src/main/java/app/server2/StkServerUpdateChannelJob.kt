/*
 * Suspends until the server's sendChannel accepts the given DialogManager update.
 */
package app.server2

class StkServerUpdateChannelJob(
    private val server: StkServer,
    private val update: DialogManager,
) {
    suspend operator fun invoke() {
        server.sendChannel.send(update)
    }
}
