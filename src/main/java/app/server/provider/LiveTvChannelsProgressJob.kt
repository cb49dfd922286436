/*
 * Publishes LIVE_TV_CHANNELS progress from 50 to 60 percent to the listener, suspending half a
 * second after each report, so the caller waits about ten seconds.
 */
package app.server.provider

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

/**
 * 50%~60% 진행률 발행하면서 10초 소비.
 */
suspend fun liveTvChannelsProgressJob(
    entity: ServerEntity,
    listener: RegistServerListener
) {
    for (i in 1..<21) {
        // Integer division truncates: i=1 gives 50, i=2 and i=3 give 51, and i=20 gives 60.
        listener.onProgress(entity, ConnectStep.LIVE_TV_CHANNELS, 50 + i / 2)
        delay(500L)
    }
}
