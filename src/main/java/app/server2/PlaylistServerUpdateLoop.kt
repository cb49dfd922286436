/*
 * Drains fourthChannel one request at a time. It awaits each request's deferred job, logs the
 * outcome, then pauses 10 ms before the next receive. A single job failing never ends the loop.
 * Cancelling the loop's coroutine does end it and sets fourthStopped, which keeps the restart
 * check at the end from relaunching it.
 */
package app.server2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

class PlaylistServerUpdateLoop(private val server: PlaylistServer) {
    suspend operator fun invoke() {
        try {
            while (true) {
                // The flag is only read between requests. A loop parked in receive does not see it
                // until a request arrives or the scope is cancelled.
                if (server.fourthStopped) break
                // This suspends until a request is sent. If the scope is cancelled, the
                // CancellationException thrown here reaches the outer catch.
                val request = server.fourthChannel.receive()
                val job = request.job
                MClog.info("PlaylistServer", "serverUpdateChannel receive start")
                MClog.info("PlaylistServer", "serverUpdateChannel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}")
                MClog.info("PlaylistServer", "serverUpdateChannel receive job:${job}")
                try {
                    // A cancelled or failed job is logged here and the loop goes on.
                    val result = job.await()
                    MClog.info("PlaylistServer", "serverUpdateChannel receive end result:${result}")
                } catch (e: CancellationException) {
                    MClog.error("PlaylistServer", "serverUpdateChannel CancellationException - msg:${e.message}")
                } catch (e: Exception) {
                    MClog.error("PlaylistServer", "serverUpdateChannel Exception - msg:${e.message}")
                }
                // wait a little
                delay(10L)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.error("PlaylistServer", "serverUpdateChannel serverUpdateMgrScope CancellationException")
            // Setting the flag here makes the check below skip the relaunch after a cancellation.
            server.fourthStopped = true
        }
        MClog.error("PlaylistServer", "serverUpdateChannel finish serverUpdateScopeCancel:${server.fourthStopped}")
        if (!server.fourthStopped) {
            // GlobalScope keeps the relaunch out of the scope this loop ran in.
            GlobalScope.launch {
                PlaylistServerRestartJob(server).invoke()
            }
        }
    }
}
