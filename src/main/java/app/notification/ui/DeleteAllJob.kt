package app.notification.ui

import android.view.View
import app.screen.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.notification.NotificationActivity

internal suspend fun NotificationActivity.deleteAllNotifications(activity: NotificationActivity) {
    Logger2.logInfo(
        "NotificationActivity",
        "6633 - deleteAll - memory start"
    )
    // The store is cleared before the in-memory list. The view is updated only after both are
    // cleared.
    NotificationMgr.deleteAll()

    Logger2.logInfo(
        "NotificationActivity",
        "6633 - deleteAll - memory end"
    )
    activity.notifications.clear()
    // View changes are made on the main dispatcher.
    withContext(Dispatchers.Main) {
        activity.loadingView.visibility = View.GONE
        NotificationActivity.refreshGrid(activity)
    }
}
