/*
 * Serializes STK server requests through one channel consumer: run() receives each ReqChannelJob,
 * and handleJob first advances the connection state, then hands the job off. Connection work runs
 * inline, so the next job waits for it. Job work is launched on adultScope or archiveScope, or
 * passed to sendToApiChannel, without waiting. adultRefreshing acts as the stop flag: cancellation
 * sets it, and an exit with it still false makes StkScheduleRestart install a fresh SupervisorJob,
 * scope and channel and launch a new loop.
 */
package app.server2

import app.net.error.CodeBodyError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.util.MClog

private const val TAG = "StkServer"

/**
 * Drains the STK server's API channel, checking the connection state for each job
 * (profile refresh, reconnect, expired state), then dispatches it to a coroutine
 * scope by its job id or hands it to the send-to-API path.
 *
 * Also hosts [StkScheduleRestart], the restart hook launched when the channel
 * loop ends while the server is not stopped, so a new scope + channel is created.
 */
internal class StkScheduleChannelLoop(private val server: StkServer) {

    suspend fun run() {
        try {
            // Checked only between jobs, so setting adultRefreshing while receive() is suspended
            // takes effect only after another job arrives or the scope is cancelled.
            while (!server.adultRefreshing) {
                val reqChannelJob = server.apiChannel.receive()
                handleJob(reqChannelJob)
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.e(TAG, "scheduleChannel scheduleScope CancellationException")
            server.adultRefreshing = true
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e(TAG, "scheduleChannel scheduleScope Exception:$e")
        }
        MClog.e(TAG, "scheduleChannel finish scheduleScopeCancel:" + server.adultRefreshing)
        // 다시 생성
        if(!server.adultRefreshing) {
            // restart 티켓 생성
            GlobalScope.launch { StkScheduleRestart(server).run() }
        }
    }

    private suspend fun handleJob(reqChannelJob: ReqChannelJob) {
        val jobId: Int = reqChannelJob.jobId
        MClog.r(TAG, "scheduleChannel start jobId: $jobId")

        // 서버 업데이트 작업인 경우 프로필 종료
        if(jobId == 4097) {
            // Runs before connectState is read, so the state switch below sees the state that
            // disconnect() leaves.
            server.disconnect()
        }

        // Only INIT and DISCONNECT trigger connection work; every other state, EXPIRED included,
        // goes straight to dispatch.
        val connectState: ConnectState = server.connectState
        when (connectState) {
            ConnectState.INIT -> {
                MClog.r(TAG, "scheduleChannel ${server.getServerName()} profile start")
                val apiError = server.refreshProfile()
                if (apiError != null) {
                    MClog.r(TAG, "scheduleChannel ${server.getServerName()} profile error:$apiError")
                    // 연결이 실패 했을 때
                    when (apiError) {
                        is MessageError,
                        is ProviderError,
                        is NetworkError -> {
                            MClog.r(
                                TAG,
                                "scheduleChannel ${server.getServerName()} reconnect start"
                            )
                            // Message, provider or network errors fall back to one reconnect
                            // attempt, and its returned error is not inspected.
                            server.connectInternal(false)
                            MClog.r(
                                TAG,
                                "scheduleChannel ${server.getServerName()} reconnect end"
                            )
                        }

                        is CodeBodyError -> {
                            when (apiError.code) {
                                1012,
                                1013 -> {
                                    MClog.e(TAG, "scheduleChannel profile expired")
                                    // Codes 1012 and 1013 mark the profile expired; other
                                    // code-body errors change nothing here.
                                    server.connectState = ConnectState.EXPIRED
                                }
                            }
                        }
                        else -> {
                            // 그외에는 페일로 처리하지 않음
                        }
                    }
                }
                MClog.r(TAG, "scheduleChannel ${server.getServerName()} profile end")
            }
            ConnectState.DISCONNECT -> {
                val apiError = server.connectInternal(false)
                if(apiError != null) {
                    MClog.r(TAG, "scheduleChannel ${server.getServerName()} connect error:$apiError")
                    // As in the profile path, only codes 1012 and 1013 change the state, to
                    // EXPIRED; other errors are only logged.
                    if(apiError is CodeBodyError) {
                        MClog.e(TAG, "scheduleChannel profile err:" + apiError.code)
                        when (apiError.code) {
                            1012,
                            1013 -> {
                                server.connectState = ConnectState.EXPIRED
                            }
                        }
                    }
                }
            }
            else -> {}
        }

        MClog.r(TAG, "scheduleChannel processing start")
        // 0x1000 is 4096, so 4097 (0x1001) and 4099 (0x1003) pass the bit test; 4098 (0x1002) also
        // passes but is only logged as an update job fault and not dispatched, while job id 5 goes
        // to sendToApiChannel.
        when {
            // update jobs carry the 0x1000 flag
            (jobId and 0x1000) == 0x1000 -> {
                when(jobId) {
                    4097 -> server.adultScope.launch { StkServerUpdateChannelJob(server, reqChannelJob)() }
                    4099 -> server.archiveScope.launch { StkEpgUpdateChannelJob(server, reqChannelJob)() }
                    else -> MClog.e(TAG, "update job fault - jobId:$jobId")
                }
            }
            else -> {
                // send to api
                server.sendToApiChannel(reqChannelJob)
            }
        }

        MClog.r(TAG, "scheduleChannel end jobId: $jobId")
    }

    class StkScheduleRestart(private val server: StkServer) {
        suspend fun run() {
            MClog.e(TAG, "scheduleChannel restart")
            // All three are replaced before the launch, so the new loop's receive() reads the
            // fresh apiChannel.
            server.profileJob = SupervisorJob()
            server.vodJob = CoroutineScope(Dispatchers.Default + server.profileJob)
            server.apiChannel = Channel()
            // thread 기동
            server.vodJob.launch { StkScheduleChannelLoop(server).run() }
        }

    }
}
