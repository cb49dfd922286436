/*
 * For each PtServer entry, it records the current expire time and remaining days as the last
 * reminder. It then queues a lazily started UpdateExpireNotifyTimeCoroutine job with the server id
 * and a days_expireTime string. Entries with any other server type are skipped.
 */
package activity

import app.channel.state.ChannelMappings
import app.galvenia.GalveNiaMgr
import app.galvenia.UpdateExpireNotifyTimeCoroutine
import app.server.ExpireDataFormatter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import tv.solvinia.mol3.live.server.PtServer
import java.util.ArrayList

internal class ServerTimeSyncTask(val servers: ArrayList<ExpireDataFormatter.ExpireData>) : () -> Unit {
  override fun invoke() {
    servers.forEach { item ->
      when (val server = item.server) {
        is PtServer -> {
          // Throws if a PtServer entry has no remainingDays.
          val days = requireNotNull(item.remainingDays)
          server.lastRemindedExpireTimeMs = server.expireTimeMs
          server.lastExpireRemindDays = days
          ChannelMappings.getServerWrapper().run {
            // For example, 3 days and expireTimeMs 5000 give "3_5000".
            val time = "${days}_${server.expireTimeMs}"
            GalveNiaMgr.addJob(GalveNiaMgr.scope.async(start = CoroutineStart.LAZY,
              block = UpdateExpireNotifyTimeCoroutine(server.id, time)))
          }
        }
        else -> {}
      }
    }
  }
}
