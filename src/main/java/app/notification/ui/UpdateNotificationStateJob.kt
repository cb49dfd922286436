/*
 * Writes a new state for one notification row, looked up by id, through NotificationMgr's
 * database, which must already be assigned.
 */
package app.notification.ui

class UpdateNotificationStateJob(
    private val id: Long,
    private val state: Int
) {
    fun run() {
        NotificationMgr.getDatabase().notificationDao().updateState(
            state,
            id
        )
    }
}
