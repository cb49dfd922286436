/*
 * Replaces the activity's notification list with every stored notification, querying on the
 * caller's context, then switches to the main thread to clear the selection and redraw the grid.
 */
package app.notification.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.notification.NotificationActivity

class LoadAllNotificationsTask(private val activity: NotificationActivity) {
    suspend fun run() {
        activity.notifications.clear()
        activity.notifications.addAll(
            NotificationMgr.getDatabase().notificationDao().getAll())

        withContext(Dispatchers.Main) {
            activity.selectedIndex = -1
            NotificationActivity.refreshGrid(activity)
        }
    }
}
