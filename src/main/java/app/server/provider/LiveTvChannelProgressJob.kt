/*
 * Feeds a listener a fixed series of live TV channel progress values for one server, suspending
 * between reports.
 */
package app.server.provider

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

class LiveTvChannelProgressJob(
    private val entity: ServerEntity,
    private val listener: RegistServerListener,
) {
    // Reports progress from 50 up to 60, one step every 500 ms.
    suspend fun run() {
        // Integer division repeats most values: i=1 gives 50, i=2 and 3 give 51, i=20 gives 60,
        // over about ten seconds.
        for (i in 1..20) {
            listener.onProgress(
                entity,
                ConnectStep.LIVE_TV_CHANNELS,
                50 + (i / 2)
            )
            // The last report is also followed by a delay.
            delay(500)
        }
    }
}
