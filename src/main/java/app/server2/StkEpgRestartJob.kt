/*
 * Reads job builders from `archiveFlow` one at a time, awaits each job and logs its outcome, so
 * queued jobs never overlap. The loop stops when `cancelled` is seen before a receive, or when
 * cancellation reaches the outer handler, which sets that flag. If the flag is still false
 * afterwards, `adultJob`, `archiveScope` and `archiveFlow` are replaced and a new instance of this
 * loop is launched in the new scope.
 */
package app.server2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

class StkEpgRestartJob(private val server: StkServer) {
    suspend fun run() {
        try {
            while (true) {
                // The flag is read only before each `receive`, so setting it has no effect while
                // the loop is suspended in `receive` or `await`.
                if (server.cancelled) {
                    break
                }
                val builder = server.archiveFlow.receive()
                // `pendingResult` keeps the job until the next builder overwrites it.
                server.pendingResult = builder.job
                MClog.info("StkServer", "epgMgrChannel receive start")
                MClog.info(
                    "StkServer", "epgMgrChannel receive job server:" +
                            "${server.serverName}(${server.serverId})" +
                            ", isActive:${server.scopeJob.isActive}" +
                            ", isCancel:${server.scopeJob.isCancelled}" +
                            ", isCompleted:${server.scopeJob.isCompleted}"
                )
                MClog.info("StkServer", "epgMgrChannel receive job:${server.scopeJob}")

                // A cancelled or failed job is logged here and the loop keeps going with the next
                // job.
                try {
                    // When the builder's job is null, nothing is awaited and the result logged is
                    // null.
                    val result = server.pendingResult?.await()
                    MClog.info("StkServer", "epgMgrChannel end job result:$result")
                } catch (e: CancellationException) {
                    // If this loop's coroutine was itself cancelled, the exception is absorbed
                    // here, and the `delay` below throws it again into the outer handler.
                    MClog.error("StkServer", "epgMgrChannel CancellationException - msg:${e.message}")
                } catch (e: Exception) {
                    MClog.error("StkServer", "epgMgrChannel receive job failed - msg:${e.message}")
                }
                delay(10)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.error("StkServer", "epgMgrChannel epgUpdateMgrScope CancellationException")
            // The flag is set so that the restart branch below is skipped.
            server.cancelled = true
        }
        MClog.error("StkServer", "epgMgrChannel finish epgUpdateScopeCancel:${server.cancelled}")
        if (!server.cancelled) {
            // A new parent job is created first, then a scope built on it, then a fresh channel,
            // and only then is the next loop launched.
            GlobalScope.launch {
                MClog.error("StkServer", "epgMgrChannel restart")
                server.adultJob = Job()
                server.archiveScope = CoroutineScope(Dispatchers.Default + server.adultJob)
                server.archiveFlow = Channel()
                server.archiveScope.launch {
                    StkEpgRestartJob(server).run()
                }
            }
        }
    }
}
