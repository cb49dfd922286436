/*
 * Runs the StkServer message loop: it receives messages from the server's channel, starts each
 * message's job and drops some ids from the cache. It restarts itself with fresh state unless
 * connected is set. The loop receives a message, starts its job, waits 10 ms, checks connected,
 * then receives the next one. On cancellation connected becomes true, which suppresses the
 * restart. StkApiMgrRestartLaunch replaces the job, scope, channel and cache before launching a
 * new loop in the new scope.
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
import java.util.LinkedHashMap

class StkApiMgrRestartJob(
    private val server: StkServer,
) {

    suspend fun run() {
        try {
            // When connected is already true, the method skips the loop and goes straight to the
            // final log without restarting.
            if (!server.connected) {
                var msg = server.channel.receive()
                while (true) {
                    // 1. id 확인
                    val job = msg.job
                    val contId = msg.jobId
                    // 2. job 시작
                    MClog.r("StkServer", "apiMgrChannel receive start")
                    MClog.r("StkServer", "apiMgrChannel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}")
                    MClog.r("StkServer", "apiMgrChannel receive jobId:$contId")
                    try {
                        // start() returns at once and does not wait for the job, so the cache
                        // removal below can run while the job is still active.
                        job.start()
                    } catch (e: CancellationException) {
                        MClog.e("StkServer", "apiMgrChannel CancellationException - msg:${e.message}")
                    }
                    // 3. 실행된 job 정보 삭제
                    if (contId == 16385) {
                        // Only id 16385 is removed, and entries under every other id stay in the
                        // cache.
                        server.cache.remove(contId)
                    }
                    // 4. 다음 job 실행 대기
                    delay(10L)
                    // A connect during a job ends the loop, but one that happens while waiting in
                    // receive waits for the next message.
                    if (server.connected) {
                        break
                    }
                    // 5. 다음 job loop, job이 없으면 대기
                    msg = server.channel.receive()
                }
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            MClog.e("StkServer", "apiMgrChannel apiMgrScope CancellationException")
            // Scope cancellation arrives here, and setting connected prevents the relaunch below.
            server.connected = true
        }
        MClog.e("StkServer", "apiMgrChannel finish - apiScopeCancel:${server.connected}")
        if (!server.connected) {
            // Because the restart runs on GlobalScope, it is not cancelled along with server.job.
            GlobalScope.launch {
                StkApiMgrRestartLaunch(server).run()
            }
        }
    }

    class StkApiMgrRestartLaunch(
        private val server: StkServer,
    ) {

        suspend fun run() {
            MClog.e("StkServer", "apiMgrChannel restart")
            server.job = Job()
            server.scope = CoroutineScope(Dispatchers.Default + server.job)
            server.channel = Channel()
            // The cache is replaced with an empty map, so ids kept by the previous loop do not
            // carry over.
            server.cache = LinkedHashMap()

            server.scope.launch {
                StkApiMgrRestartJob(server).run()
            }
        }
    }
}
