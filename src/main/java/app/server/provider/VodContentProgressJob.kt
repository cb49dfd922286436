/*
 * Reports VOD content loading progress for one server entity to a registration listener, spread
 * over roughly ten seconds.
 */
package app.server.provider

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

class VodContentProgressJob(
    private val entity: ServerEntity,
    private val listener: RegistServerListener,
) {
    suspend operator fun invoke() {
        // reports progress 70..80 in half steps while the vod content is loading
        for (i in 1 until 21) {
            // Integer division maps i=1 to 70, i=2 and 3 to 71, and so on up to i=20 to 80.
            listener.onProgress(entity, ConnectStep.VOD_CONTENT, i / 2 + 70)
            // Twenty steps of 500 ms give about ten seconds in total.
            delay(500)
        }
    }
}
