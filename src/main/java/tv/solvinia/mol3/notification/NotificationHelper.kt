/*
 * Records each incoming notification in the notification database on a background coroutine and
 * then, unless it is filtered out, posts it to the system tray. Storing comes first, so a notice
 * is kept for the in-app list even when no tray entry is shown. The database row id from the
 * insert is reused as the tray notification id, which ties the two together.
 */
package tv.solvinia.mol3.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.notification.NotificationEntity
import app.notification.ui.NotificationMgr
import app.prefs.Preferences
import app.screen.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R

/**
 * Stores each notification for the notification screen and shows it as a system notification.
 */
object NotificationHelper {
    private const val TAG = "NotificationService"
    private const val CHANNEL_ID = "mol3_notifications"

    /**
     * The IO dispatcher keeps the database insert off the caller's thread. SupervisorJob stops one
     * failed launch from cancelling the scope, so later notifications still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The entity is stored with the current time. It is shown unless toasts are turned off in the
     * settings, or it is a server-info or software-update notice (codes 14 and 100) marked
     * "no show".
     */
    fun displayNotification(context: Context, item: NotificationEntity) {
        scope.launch {
            // Copy of the item with 0L as its first value and the current time in milliseconds;
            // all other fields pass through unchanged.
            val entity = NotificationEntity(
                0L, item.packageName, item.type, item.id, item.title, item.message, item.info,
                item.additionalInfo1, item.additionalInfo2, item.additionalInfo3,
                item.additionalInfo4, item.additionalInfo5, item.action,
                System.currentTimeMillis(), 0
            )
            val insertId = NotificationMgr.getDatabase().notificationDao().insert(entity)
            Logger2.logInfo(TAG, "notification insertId:$insertId")

            // Checked after the insert, so these notices are stored and listed but never posted.
            if ((item.type == 14 || item.type == 100) && item.additionalInfo1 == "no show") {
                Logger2.logInfo(TAG, "notification server info update not show")
                return@launch
            }
            // An insert id of -1 is treated as a failed insert, so there is no row id to post
            // under.
            if (insertId == -1L || !Preferences.getBooleanPref("pref_settings_notification_toast_show", true)) {
                return@launch
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26. Creating a channel id that already exists only
            // updates its name, so doing it on every call is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(item.title)
                .setContentText(item.message)
                .setAutoCancel(true)
                .build()
            // The Long row id is narrowed to Int. Posting again with an id already in the tray
            // replaces that entry.
            manager.notify(insertId.toInt(), notification)
        }
    }
}
