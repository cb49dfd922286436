package app.notification.ui

import app.screen.Logger2

/**
 * Coroutine that deletes all notifications from the database
 */
suspend fun DeleteAllCoroutine() {
    // Logs bracket the delete so start and end can be matched.
    Logger2.logInfo("NotificationMgr", "6633 - deleteAll - scope start")
    NotificationMgr.db.notificationDao().deleteAll()
    Logger2.logInfo("NotificationMgr", "6633 - deleteAll - scope end")
}
