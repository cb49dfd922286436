/*
 * Takes items from the server's series channel one at a time and waits for each item's result
 * before taking the next, so these jobs run one after another. Each received job is stored in
 * server.pendingResult and awaited, and its result or failure is only logged. When the loop ends
 * with seriesScopeCancelled still false, EpgMgrRestarter.restart rebuilds seriesJob, seriesScope
 * and seriesChannel on the server and relaunches run in the new scope.
 */
package app.server2

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

// ─────────────────────────────────────────────
// EpgMgrReceiveLoop
// ─────────────────────────────────────────────

internal object EpgMgrReceiveLoop {

    suspend fun run(server: XtcServer) {
        try {
            while (!server.seriesScopeCancelled) {
                val job = server.seriesChannel.receive().job
                server.pendingResult = job

                MClog.r("XtcServer", "epgMgrChannel receive start")
                // These state fields come from server.seriesJob, the scope's parent job, not from
                // the job just received.
                MClog.r("XtcServer", "epgMgrChannel receive job server:${server.getServerName()}(${server.getServerId()}), isActive:${server.seriesJob.isActive}, isCancel:${server.seriesJob.isCancelled}, isCompleted:${server.seriesJob.isCompleted}")
                MClog.r("XtcServer", "epgMgrChannel receive job:${server.seriesJob}")

                try {
                    // A cancelled job throws CancellationException here, which is caught below so
                    // the loop goes on. If the loop's own scope was cancelled, the delay after
                    // this throws again and ends the loop through the outer catch.
                    val result = server.pendingResult?.await()
                    MClog.r("XtcServer", "epgMgrChannel receive end result:$result")
                } catch (ce: CancellationException) {
                    MClog.e("XtcServer", "epgMgrChannel CancellationException - msg:${ce.message}")
                } catch (e: Exception) {
                    MClog.e("XtcServer", "epgMgrChannel receive job failed - msg:${e.message}")
                }

                delay(10)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.e("XtcServer", "epgMgrChannel epgUpdateMgrScope CancellationException")
            // Setting the flag makes the check below skip the restart, so a cancelled scope stays
            // down.
            server.seriesScopeCancelled = true
        }

        MClog.e("XtcServer", "epgMgrChannel finish epgUpdateScopeCancel:${server.seriesScopeCancelled}")
        if (!server.seriesScopeCancelled) {
            GlobalScope.launch {
                EpgMgrRestarter.restart(server)
            }
        }
    }

    object EpgMgrRestarter {
        fun restart(server: XtcServer) {
            MClog.e("XtcServer", "epgMgrChannel restart")

            val newJob = Job()
            server.seriesJob = newJob

            // Cancelling server.seriesJob stops everything launched in this scope, including the
            // new loop. The fields are set before the launch so that run reads the new channel.
            val epgContext: CoroutineContext = Dispatchers.IO + newJob
            server.seriesScope = CoroutineScope(epgContext)
            server.seriesChannel = Channel()

            server.seriesScope.launch {
                EpgMgrReceiveLoop.run(server)
            }
        }
    }
}
