/*
 * Drains the provider's event channel forever, handling one event at a time by joining its job,
 * which also starts a lazy job.
 */
package app.server.provider

import tv.solvinia.molprovider.util.MClog

internal suspend fun ServerProvider.runCallbackChannel() {
    while (true) {
        val event = eventChannel.receive()
        MClog.info("ServerProvider", "callbackChannel processing start")
        event.job.join()
        MClog.info("ServerProvider", "callbackChannel process end")
    }
}
