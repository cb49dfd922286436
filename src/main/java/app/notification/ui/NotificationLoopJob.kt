/*
 * Drains the service's pending notification list one item at a time. Each item is logged, stored
 * as a new database row stamped with the current time and, unless suppressed, shown as an overlay
 * for about seven seconds before it is hidden and removed. The loop waits two seconds before
 * starting and stops the service as soon as the list is empty, so items added while an overlay is
 * showing are still picked up.
 */
package app.notification.ui

import app.notification.NotificationEntity
import app.prefs.Preferences
import app.screen.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.notification.NotificationService

internal suspend fun NotificationService.notificationLoop(service: NotificationService) {
    Logger2.logInfo("NotificationService", "startLoop pending")

    delay(2000)
    Logger2.logInfo("NotificationService", "startLoop start")
    while (true) {
        if (notifications.size == 0) {
            Logger2.logInfo("NotificationService", "startLoop pending size 0")

            Logger2.logInfo("NotificationService", "startLoop end")
            service.stopSelf()
            break
        }

        // Taking each item from the head keeps arrival order.
        val item = notifications.removeAt(0)

        androidx.fragment.app.TextBuilders.appendAndLogDebug(
            StringBuilder().append("notification entity title:")
                .append(item.title)
                .append(", msg:"),
            item.message,
            "NotificationService"
        )
        // The id 0L and the trailing 0 are fixed; every other field is copied from the item.
        val entity = NotificationEntity(
            0L,
            item.pkgName,
            item.code,
            item.notificationId,
            item.title,
            item.message,
            item.info,
            item.additionalInfo1,
            item.additionalInfo2,
            item.additionalInfo3,
            item.additionalInfo4,
            item.additionalInfo5,
            item.intentAction,
            System.currentTimeMillis(),
            0,
        )
        val insertId = NotificationMgr.getDatabase().notificationDao().insert(entity)

        Logger2.logInfo("NotificationService", "notification insertId:$insertId")

        // Codes 14 and 100 with additionalInfo1 "no show" are stored but never displayed. Any
        // other item is displayed only if the insert result is not -1 and the toast preference,
        // which defaults to true, is on.
        if ((item.code == 14 || item.code == 100) && item.additionalInfo1 == "no show") {
            Logger2.logInfo("NotificationService", "notification server info update not show")
        } else if (insertId != -1L && Preferences.getBooleanPref(
                "pref_settings_notification_toast_show",
                true
            )
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                service.showViewCoroutine(
                    item
                )
            }
            // Each displayed item holds the loop for eight seconds in total: seven while it is
            // visible, then one after the hide before the view is removed.
            delay(7000)
            CoroutineScope(Dispatchers.Main).launch {
                service.hideViewJob()
            }
            delay(1000)
            CoroutineScope(Dispatchers.Main).launch {
                service.windowManager.removeView(service.rootView)
            }
        }
    }
}
