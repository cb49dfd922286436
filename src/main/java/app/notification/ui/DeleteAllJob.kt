/*
 * Clears all notifications in two stages. First NotificationMgr empties the store on the calling
 * coroutine and the in-memory list is cleared. Then, on the main thread, the loading view is
 * hidden and the grid is redrawn. DeleteAllJob wraps this routine as a coroutine block that takes
 * a scope.
 */
package app.notification.ui

import android.view.View
import app.screen.Logger2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.notification.NotificationActivity

internal suspend fun NotificationActivity.deleteAllNotifications(activity: NotificationActivity) {
    Logger2.logInfo(
        "NotificationActivity",
        "6633 - deleteAll - memory start"
    )
    NotificationMgr.deleteAll()

    Logger2.logInfo(
        "NotificationActivity",
        "6633 - deleteAll - memory end"
    )
    // The list is cleared before the grid refresh, so the redraw sees an empty list.
    activity.notifications.clear()
    withContext(Dispatchers.Main) {
        activity.loadingView.visibility = View.GONE
        NotificationActivity.refreshGrid(activity)
    }
}

/**
 * The coroutine block that deletes every notification from the store and the screen.
 */
class DeleteAllJob(
    private val activity: NotificationActivity,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.deleteAllNotifications(activity)
    }
}
