/*
 * Rebuilds the StkServer worker. It creates a new SupervisorJob and an IO scope on it, resets
 * sendChannel to a new rendezvous Channel, then launches StkServerUpdateLoop in that scope.
 */
package app.server2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

class StkServerRestartJob(private val server: StkServer) {
    suspend fun invoke() {
        MClog.error("StkServer", "serverUpdateChannel restart")

        server.apply {
            episodeJob = SupervisorJob()
            // The scope must be built from the new episodeJob before the launch below, so the loop
            // belongs to it.
            adultScope = CoroutineScope(Dispatchers.IO + episodeJob)
            sendChannel = Channel()
        }
        server.adultScope.launch {
            StkServerUpdateLoop(server).invoke()
        }
    }
}
