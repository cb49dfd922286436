/*
 * Builds and sends one notification that sums up a server refresh. It splits serverIds into
 * refreshed and failed servers by membership in refreshedServerIds, may show a toast, and writes a
 * localized title and body. It then hands the result to NotificationMgr.sendEvent with kind 14.
 */
package app.notification.ui

import android.content.Context
import android.widget.Toast
import app.channel.state.ServerWrapper
import app.language.LanguageManager
import app.live.group.Server
import app.server.ExpireDataFormatter
import tv.solvinia.mol3.real3.R

/**
 * Runnable that creates and sends refresh status notifications for servers
 * 
 * @param context Application context for creating resources and notifications
 * @param serverIds List of all server IDs to check
 * @param refreshedServerIds List of server IDs that were already refreshed
 * @param showToast Whether to show a toast message for successful refreshes
 */
class ServerRefreshNotifier(
    private val context: Context,
    private val serverIds: List<Int>,
    private val refreshedServerIds: List<Int>,
    private val showToast: Boolean
) : Runnable {
    
    override fun run() {
        val languSecond = LanguageManager.getInstance().getCurrentLanguage(context)
        val localizedContext =
            LanguageManager.getInstance().createLocalizedContext(context, languSecond)

        val expireFormatter = ExpireDataFormatter(localizedContext)
        val newRefreshed = ArrayList<Server>()
        val failedRefreshed = ArrayList<Server>()
        // Ids for which getServer2 returns null are left out of both lists. Sorting runs inside
        // the loop, so the lists are sorted again after every id, and the order after the last id
        // is used.
        serverIds.forEach { id ->
            val server = ServerWrapper.getServer2(id)
            server?.let {
                val isRefreshed = refreshedServerIds.contains(id)
                if (isRefreshed) {
                    newRefreshed.add(it)
                } else {
                    failedRefreshed.add(it)
                }
            }

            if (newRefreshed.size > 1) {
                newRefreshed.sortWith(AlarmItemTimeComparator())
            }

            if (failedRefreshed.size > 1) {
                failedRefreshed.sortWith(AlarmItemStartComparator())
            }
        }

        // This value is stays empty unless a toast was actually shown here, which needs at least
        // one refreshed server and showToast set. It then becomes "no show" and is passed as the
        // last sendEvent argument.
        var showToastValue = ""
        if (newRefreshed.isNotEmpty()) {
            if (showToast) {
                Toast.makeText(context, "Refresh Complete", Toast.LENGTH_LONG).show()
                showToastValue = "no show"
            }
        }

        // The millisecond timestamp gives each run its own id, unless two runs fall in the same
        // millisecond.
        val id = "server-refresh-${System.currentTimeMillis()}"
        // An empty serverIds, or one where every id was skipped, also gets the failure title.
        val titleStringResId = if (newRefreshed.isEmpty()) {
            R.string.refresh_failed
        } else {
            R.string.new_content_has_arrived
        }
        val title = localizedContext.getString(titleStringResId)

        // With 2 refreshed and 1 failed, the body is the partial-success line, the refresh line, a
        // blank line, the success block, a newline, then the failed block. With only failures it
        // starts directly with the failed block.
        val text = StringBuilder()
        if (newRefreshed.isNotEmpty() && failedRefreshed.isNotEmpty()) {
            text.append(localizedContext.getString(R.string.msg_some_refreshed))
            text.append("\n")
        }

        if (newRefreshed.isNotEmpty()) {
            text.append(localizedContext.getString(R.string.notification_refresh_server_msg))
            text.append("\n")
        }

        // The blank separator appears only after a header line, so failure-only text gets no
        // leading blank line.
        if (text.isNotEmpty()) {
            text.append("\n")
        }

        if (newRefreshed.isNotEmpty()) {
            val message = localizedContext.getString(R.string.success)
            NotificationMgr.appendItems(text, expireFormatter, message, newRefreshed)
        }

        if (failedRefreshed.isNotEmpty()) {
            if (newRefreshed.isNotEmpty()) {
                text.append("\n")
            }

            val message = localizedContext.getString(R.string.failed)
            NotificationMgr.appendItems(text, expireFormatter, message, failedRefreshed)
        }

        NotificationMgr.sendEvent(
            context, 14, id, title, text.toString(), "", showToastValue
        )
    }
}
