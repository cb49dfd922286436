package tv.solvinia.mol3.notification

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.leanback.widget.VerticalGridView
import app.notification.ui.NotificationItemView
import app.notification.ui.NotificationMgr
import app.notification.ui.UpdateNotificationStateJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import java.time.Duration

/**
 * A portal's message (type 10, as a Stalker portal's watchdog event sends it) and a software update notice
 * (type 100) reach NotificationService; the message shows as a system notification, the update notice (the
 * app not on top) is only stored; the notification centre lists both under "all" and the unread one under
 * "unread".
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class NotificationTest {

    @Test
    fun portalMessageAndUpdateNoticeReachTheNotificationCentre() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        // As StkWatchdogJob sends a portal's event, and the device's updater its notice.
        app.startService(Intent("tv.solvinia.notification.SEND_EVENT").setPackage(app.packageName)
            .putExtra("notification_type", 10).putExtra("notification_id", "3-1000")
            .putExtra("notification_title", "Portal One").putExtra("notification_msg", "Maintenance at 02:00"))
        NotificationMgr.sendEvent(app, 100, "fw-2.1", "", "", "", "")

        // Android hands each start to the service its filter names.
        val service = Robolectric.buildService(NotificationService::class.java).create()
        var startId = 0
        while (true) {
            val started = shadowOf(app).nextStartedService ?: break
            if (started.action != "tv.solvinia.notification.SEND_EVENT") continue // the app's own start (alarms)
            assertEquals(NotificationService::class.java.name,
                app.packageManager.resolveService(started, 0)!!.serviceInfo.name)
            service.withIntent(started).startCommand(0, ++startId)
        }
        assertEquals(2, startId)
        idleUntil { io { NotificationMgr.getDatabase().notificationDao().getAll() }.size == 2 }

        val stored = io { NotificationMgr.getDatabase().notificationDao().getAll() }
        val message = stored.single { it.type == 10 }
        assertEquals(app.getString(R.string.message_from, "Portal One"), message.title)
        val update = stored.single { it.type == 100 }
        assertEquals(app.getString(R.string.software_update_available), update.title)
        idleUntil { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf(message.title), shown.map { it.extras.getCharSequence("android.title").toString() })

        // The update notice has been read.
        io { UpdateNotificationStateJob(update.autoNum, 1).run() }

        // Main menu > Notifications.
        val activity = Robolectric.buildActivity(NotificationActivity::class.java,
            Intent(app, NotificationActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get()
        val grid = activity.findViewById<android.widget.FrameLayout>(R.id.notification_grid_container).getChildAt(0) as VerticalGridView
        idleUntil { titles(grid).size == 2 }
        assertEquals(setOf(message.title, update.title), titles(grid).toSet())

        activity.categoryGridView.setSelectedPosition(1) // unread
        idleUntil { titles(grid) == listOf(message.title) }
    }

    /** Database work, off the main thread as the app does it. */
    private fun <T> io(block: () -> T): T = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { block() }

    private fun titles(grid: VerticalGridView): List<String> {
        grid.measure(1920, 1080); grid.layout(0, 0, 1920, 1080)
        return (0 until grid.childCount).map { grid.getChildAt(it) as NotificationItemView }
            .filter { it.data != null && it.contentContainer.visibility == android.view.View.VISIBLE }
            .map { it.titleView.text.toString() }
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
