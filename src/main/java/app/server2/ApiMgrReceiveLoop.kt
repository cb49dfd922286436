/*
 * Takes items from the server's vod channel one at a time and starts the job each one carries. run
 * keeps looping while the shared vodScopeCancelled flag on the server is false.
 * ApiMgrRestarter.restart replaces vodJob, vodScope and vodChannel on that same server and
 * launches run again in the new scope, so both parts read and write the same server fields.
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
// ApiMgrReceiveLoop
// ─────────────────────────────────────────────

internal object ApiMgrReceiveLoop {

    suspend fun run(server: XtcServer) {
        try {
            while (!server.vodScopeCancelled) {
                val job = server.vodChannel.receive().job

                MClog.r("XtcServer", "apiMgrChannel receive start")
                MClog.r("XtcServer", "apiMgrChannel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}")
                MClog.r("XtcServer", "apiMgrChannel receive job:$job")

                try {
                    // start only launches the job and doesn't wait for it, so the next item can be
                    // received while this job still runs. A job that was already started or has
                    // finished is left as it is.
                    job.start()
                } catch (ce: CancellationException) {
                    MClog.e("XtcServer", "apiMgrChannel CancellationException - msg:${ce.message}")
                }

                delay(10)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.e("XtcServer", "apiMgrChannel apiMgrScope CancellationException")
            // Setting the flag makes the check below skip the restart, so a cancelled scope stays
            // down.
            server.vodScopeCancelled = true
        }

        MClog.e("XtcServer", "apiMgrChannel finish apiScopeCancel:${server.vodScopeCancelled}")
        if (!server.vodScopeCancelled) {
            // This is launched in GlobalScope rather than vodScope, since restart replaces that
            // scope.
            GlobalScope.launch {
                ApiMgrRestarter.restart(server)
            }
        }
    }

    object ApiMgrRestarter {
        fun restart(server: XtcServer) {
            MClog.e("XtcServer", "apiMgrChannel restart")

            val newJob = Job()
            server.vodJob = newJob

            // The new Job is the parent of everything launched in vodScope. The fields are
            // replaced before the launch so that run reads the new channel.
            val vodContext: CoroutineContext = Dispatchers.IO + newJob
            server.vodScope = CoroutineScope(vodContext)
            server.vodChannel = Channel()

            server.vodScope.launch {
                ApiMgrReceiveLoop.run(server)
            }
        }
    }
}
