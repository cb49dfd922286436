package app.notification.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.channel.state.ServerRefreshWrapper
import app.screen.Logger2
import app.tasks.DispatchTask
import tv.solvinia.molprovider.util.MClog

/**
 * Implementation of RefreshCallback interface for handling server refresh events
 * 
 * @param context Application context for creating notifications
 */
class ServerRefreshListener(private val context: Context) : ServerRefreshWrapper.RefreshCallback {

    /**
     * Called when server refresh process has ended
     * 
     * @param serverIds List of all server IDs that were checked
     * @param refreshedServerIds List of server IDs that were successfully refreshed
     * @param showToast Whether to show toast messages
     */
    override fun onRefreshEnded(
        serverIds: List<Int>,
        refreshedServerIds: List<Int>,
        showToast: Boolean
    ) {
        MClog.info("NotificationMgr", "onEnded list:$refreshedServerIds")

        // Posted to the main looper because the notifier may show a Toast, which needs a Looper
        // thread.
        val handler = Handler(Looper.getMainLooper())
        // The same list objects are handed over, not copies, so changes the caller makes before
        // the post runs are seen.
        handler.post(
            ServerRefreshNotifier(
                context,
                serverIds,
                refreshedServerIds,
                showToast
            )
        )
    }

    /**
     * Called when refresh changes have been applied
     * 
     * @param serverIds List of server IDs that were refreshed and changes applied
     */
    override fun onRefreshApplied(serverIds: List<Int>) {
        Logger2.logInfo("NotificationMgr", "onApplied servers:$serverIds")
        // Nothing is posted for an empty list.
        if (serverIds.isNotEmpty()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(
                DispatchTask(
                    19,
                    context,
                    serverIds
                )
            )
        }
    }
}
