/*
 * Drives a listener with timed progress steps while suspending.
 */
package app.server.provider

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

// Reports LIVE_TV_CHANNELS progress from 70 to 80, one step every 500 ms.
class RadioChannelProgressJob(
    private val l: RegistServerListener,
    private val s: ServerEntity
) {

    /**
     * Integer division turns v from 1 to 20 into 70, 71, 71 up to 79, 79, 80, which makes twenty
     * reports in total.
     */
    suspend fun run() {
        (1..20).forEach { v ->
            l.onProgress(s, ConnectStep.LIVE_TV_CHANNELS, 70 + v / 2)
            // A delay also follows the last report, so a full run takes about ten seconds.
            delay(500)
        }
    }
}
