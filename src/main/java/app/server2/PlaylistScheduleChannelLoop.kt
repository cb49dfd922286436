package app.server2

import app.net.error.ApiError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

private const val TAG = "PlaylistServer"

/**
 * Drains the playlist server's main request channel, connecting first when needed,
 * then dispatches each job to a coroutine scope by its job id.
 *
 * Also hosts [PlaylistScheduleRestart], the restart hook launched when the
 * channel loop ends while the server is not stopped, so a new scope + channel is created.
 */
internal class PlaylistScheduleChannelLoop(private val server: PlaylistServer) {

    suspend fun run() {
        try {
            // The loop ends when mainStopped is set, receive() is cancelled or a job fails; a
            // cancelled receive sets mainStopped so no restart follows.
            while (!server.mainStopped) {
                // receive() suspends until a job arrives, and jobs are handled one by one, so a
                // slow connect delays every queued job.
                val reqChannelJob = server.mainChannel.receive()
                handleJob(reqChannelJob)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.e(TAG, "scheduleChannel scheduleScope CancellationException")
            server.mainStopped = true
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e(TAG, "scheduleChannel scheduleScope Exception:$e")
        }
        MClog.e(TAG, "scheduleChannel finish scheduleScopeCancel:" + server.mainStopped)
        // 다시 생성
        if(!server.mainStopped) {
            // restart 티켓 생성
            GlobalScope.launch { PlaylistScheduleRestart(server).run() }
        }
    }

    private suspend fun handleJob(reqChannelJob: ReqChannelJob) {
        val jobId: Int = reqChannelJob.jobId
        MClog.r(TAG, "scheduleChannel start jobId: $jobId")

        when(jobId) {
            // update server job
            4097 -> {
                MClog.r(TAG, "connectInternal start by update server - jobId:$jobId")

                // Job 4097 always waits one second and reconnects even when already connected;
                // other jobs connect only when not connected.
                delay(1000)
                val error = server.awaitConnect(true)
                // A connect error is only logged, and the job is still dispatched below.
                reportConnectError(error)
            }
            else -> {
                if(!server.isConnected()) {
                    MClog.r(TAG, "scheduleChannel connectInternal start")
                    val error = server.awaitConnect(true)
                    reportConnectError(error)
                }
            }
        }

        MClog.r(TAG, "scheduleChannel processing start")
        when {
            // update jobs carry the 0x1000 flag
            (jobId and 0x1000) == 0x1000 -> {
                when(jobId) {
                    // Each kind runs on its own scope, so handleJob returns without waiting for
                    // the job to finish.
                    4097 -> server.fourthScope.launch { PlaylistServerUpdateChannelJob(server, reqChannelJob).invoke() }
                    4099 -> server.thirdScope.launch { PlaylistEpgUpdateChannelJob(server, reqChannelJob).invoke() }
                    else -> MClog.e(TAG, "update job fault - jobId:$jobId")
                }
            }
            else -> {
                server.secondScope.launch { PlaylistServerSendToApiJob(server, reqChannelJob).invoke() }
            }
        }

        MClog.r(TAG, "scheduleChannel end jobId: $jobId")
    }

    fun reportConnectError(error: ApiError?) {
        MClog.r(TAG, "scheduleChannel ${server.getServerName()} connectInternal end error:$error")
    }

    class PlaylistScheduleRestart(private val server: PlaylistServer) {
        suspend fun run() {
            MClog.e(TAG, "scheduleChannel restart")
            // A new job, scope and channel replace the old ones; jobs left on the old channel are
            // not carried over.
            server.mainJob = SupervisorJob()
            server.mainScope = CoroutineScope(Dispatchers.Default + server.mainJob)
            server.mainChannel = Channel()
            // thread 기동
            server.mainScope.launch { PlaylistScheduleChannelLoop(server).run() }
        }
    }
}
