/*
 * Serves sendChannel in a loop. It takes one request, awaits its job, logs the result or error,
 * and waits 10 ms. The stopped flag, checked at the top of each pass, ends the loop. Cancelling
 * the coroutine also ends it and sets that flag, so the relaunch at the end only runs if the flag
 * is clear when the loop exits.
 */
package app.server2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

class StkServerUpdateLoop(private val server: StkServer) {
    suspend operator fun invoke() {
        try {
            while (true) {
                // The check runs once per request, so a stop takes effect only after the current
                // receive returns.
                if (server.stopped) break
                // A scope cancellation surfaces here as CancellationException and lands in the
                // outer catch.
                val request = server.sendChannel.receive()
                val job = request.job
                MClog.info("StkServer", "serverUpdateChannel receive start")
                MClog.info("StkServer", "serverUpdateChannel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}")
                MClog.info("StkServer", "serverUpdateChannel receive job:${job}")
                try {
                    // A cancelled job is logged and the loop goes on. Any other failure from
                    // await is logged as well, and the loop goes on.
                    val result = job.await()
                    MClog.info("StkServer", "serverUpdateChannel receive end result:${result}")
                } catch (e: CancellationException) {
                    MClog.error("StkServer", "serverUpdateChannel CancellationException - msg:${e.message}")
                } catch (e: Exception) {
                    MClog.error("StkServer", "serverUpdateChannel Exception - msg:${e.message}")
                }
                // wait a little
                delay(10L)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.error("StkServer", "serverUpdateChannel serverUpdateMgrScope CancellationException")
            // Marking stopped prevents the relaunch below after a cancellation.
            server.stopped = true
        }
        MClog.error("StkServer", "serverUpdateChannel finish serverUpdateScopeCancel:${server.stopped}")
        if (!server.stopped) {
            // The relaunch uses GlobalScope, so it does not depend on the scope this loop was
            // running in.
            GlobalScope.launch {
                StkServerRestartJob(server).invoke()
            }
        }
    }
}
