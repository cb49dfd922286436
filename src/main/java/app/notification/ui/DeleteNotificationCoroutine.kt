package app.notification.ui

/**
 * Coroutine that deletes a specific notification from the database
 * 
 * @param notificationId The ID of the notification to delete
 */
suspend fun DeleteNotificationCoroutine(notificationId: Long) {
    // Any Long is passed through; no range check happens here.
    NotificationMgr.db.notificationDao().deleteById(notificationId)
}
