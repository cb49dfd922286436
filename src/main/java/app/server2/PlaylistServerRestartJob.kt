/*
 * Rebuilds the worker for fourthChannel. It swaps in a fresh SupervisorJob, an IO scope bound to
 * it and a new rendezvous Channel, then starts the update loop in that new scope.
 */
package app.server2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

class PlaylistServerRestartJob(private val server: PlaylistServer) {
    suspend fun invoke() {
        MClog.error("PlaylistServer", "serverUpdateChannel restart")

        server.apply {
            // Being a SupervisorJob, a failing child of fourthScope does not cancel the scope or
            // its other children.
            fourthJob = SupervisorJob()
            fourthScope = CoroutineScope(Dispatchers.IO + fourthJob)
            fourthChannel = Channel()
        }
        // The loop is launched, not called, so invoke returns at once while the loop runs on
        // Dispatchers.IO.
        server.fourthScope.launch {
            PlaylistServerUpdateLoop(server).invoke()
        }
    }
}
