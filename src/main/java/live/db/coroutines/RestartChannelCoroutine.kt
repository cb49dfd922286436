/*
 * Drains Jobs from LiveDbMgr.channel one at a time, joining each before receiving the next, so
 * queued work finishes in send order. If the loop ends by exception, it installs a new
 * SupervisorJob and scope in LiveDbMgr and launches a fresh consumer there.
 */
package live.db.coroutines

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

class RestartChannelCoroutine {
    suspend operator fun invoke() {
        try {
            while (true) {
                // 채널에서 작업을 받고
                LiveDbMgr.channel.receive().apply {
                    MClog.r("LiveDbMgr", "channel receive start")
                    MClog.r(
                        "LiveDbMgr",
                        "channel receive job isActive:$isActive, isCancel:$isCancelled, isCompleted:$isCompleted"
                    )
                    MClog.r("LiveDbMgr", "channel receive job:$this")
                    try {
                        // 보낸 작업이 수행 될때까지 기다린다.
                        this.join().apply {
                            MClog.r("LiveDbMgr", "channel receive end result:$this")
                        }
                    } catch (e: CancellationException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.r("LiveDbMgr", "channel receive exception:$e")
                    }
                }
                delay(10)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        GlobalScope.launch {
            MClog.r("LiveDbMgr", "restartCoroutine")
            LiveDbMgr.dispatcher = SupervisorJob()
            LiveDbMgr.scope = CoroutineScope(Dispatchers.Default + LiveDbMgr.dispatcher)
            LiveDbMgr.scope.launch {
                RestartChannelCoroutine()()
            }
        }
        MClog.r("LiveDbMgr", "channel receive finish")
    }
}
