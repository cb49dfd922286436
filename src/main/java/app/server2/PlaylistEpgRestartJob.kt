/*
 * Takes job builders from the server's channel one at a time, awaits each job and logs its result,
 * so queued jobs run strictly one after another. The loop ends when `thirdStopped` is seen before
 * a receive, or when cancellation reaches the outer handler, which sets that flag. If the flag is
 * still false after the loop, a new job, scope and channel are put on the server and a new
 * instance of this loop is launched on them.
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

class PlaylistEpgRestartJob(private val server: PlaylistServer) {
    suspend fun run() {
        try {
            while (true) {
                // The flag is checked only between jobs, so a stop set while `receive` or `await`
                // is suspended takes effect only after that call returns or the coroutine is
                // cancelled.
                if (server.thirdStopped) {
                    break
                }
                // `receive` suspends until a builder is sent, and it throws if the channel is
                // closed.
                val builder = server.thirdChannel.receive()
                // The job stays on the server until the next receive replaces it.
                server.cancelJob = builder.job
                MClog.info("PlaylistServer", "epgMgrChannel receive start")
                MClog.info(
                    "PlaylistServer", "epgMgrChannel receive job server:" +
                            "${server.serverName}(${server.serverId})" +
                            ", isActive:${server.scopeJob.isActive}" +
                            ", isCancel:${server.scopeJob.isCancelled}" +
                            ", isCompleted:${server.scopeJob.isCompleted}"
                )
                MClog.info("PlaylistServer", "epgMgrChannel receive job:${server.scopeJob}")

                // A cancelled or failed job is logged here and the loop moves on to the next job
                // instead of ending.
                try {
                    // A null job skips the await and logs a null result.
                    val result = server.cancelJob?.await()
                    MClog.info("PlaylistServer", "epgMgrChannel receive end result:$result")
                } catch (e: CancellationException) {
                    MClog.error("PlaylistServer", "epgMgrChannel CancellationException - msg:${e.message}")
                } catch (e: Exception) {
                    MClog.error("PlaylistServer", "epgMgrChannel receive job failed - msg:${e.message}")
                }
                delay(10)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.error("PlaylistServer", "epgMgrChannel epgUpdateMgrScope CancellationException")
            // Setting the flag here keeps the restart branch below from running after
            // cancellation.
            server.thirdStopped = true
        }
        MClog.error("PlaylistServer", "epgMgrChannel finish epgUpdateScopeCancel:${server.thirdStopped}")
        if (!server.thirdStopped) {
            // The job, scope and channel are replaced in that order before the new loop starts, so
            // the new loop waits on the new channel under the new parent job.
            GlobalScope.launch {
                MClog.error("PlaylistServer", "epgMgrChannel restart")
                server.thirdJob = Job()
                server.thirdScope = CoroutineScope(Dispatchers.Default + server.thirdJob)
                server.thirdChannel = Channel()
                server.thirdScope.launch {
                    PlaylistEpgRestartJob(server).run()
                }
            }
        }
    }
}
