package app.playback

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.view.KeyEvent
import androidx.leanback.widget.VerticalGridView
import app.dialog3.TwoButtonDialog
import app.live3.LiveManager
import app.notification.ui.NotificationItemView
import app.notification.ui.NotificationMgr
import app.screen.StorageUtils
import app.storage.StorageManager2
import java.io.File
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
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.alarm.AlarmNotifyActivity
import tv.solvinia.mol3.alarm.AlarmService
import tv.solvinia.mol3.alarm.AlarmSetting
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.notification.NotificationService
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * A recording set on News One's programme of three minutes: its wake-up opens the alarm notice, whose countdown
 * ends at the programme's start and starts the recording, which sends the "recording start" notification; the
 * stop key's OK ends it with the "recording end" one (its length, the user-stop remark). Both are stored and
 * listed in the notifications screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RecordingNotificationsTest {

    @Test
    fun alarmRecordingSendsItsStartAndEndNotifications() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) // NotificationService stores only with it
            val usb = File(app.filesDir, "usb").apply { mkdirs() }
            UsbRecordings.addStorage(usb)
            StorageUtils.checkRecordStorage(StorageManager2.InstanceHolder.instance.storageInfos)
            val alarmService = FirstRun.startAlarmService(app)

            // A recording of "Short News", three minutes from the minute after next, set in its alarm dialog.
            val channel = LiveManager.instance.liveInfo.currentChannel!!
            val start = (System.currentTimeMillis() / 60_000L + 2) * 60_000L
            val (schedule, dialog) = AlarmSetting.open(channel, Epg(channel.uid, "", "Short News", start, start + 180_000L, 0L, "", false))
            dialog.typeSelectViews.firstButton.performClick() // Set recording
            idle()
            dialog.editViews.saveButton.performClick()
            idle()
            AlarmSetting.confirmAlarmNotice(schedule)

            // At its wake-up, a minute before, the notice counts down; at the start, "Run" starts the recording.
            val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
            val wakeup = alarmManager.peekNextScheduledAlarm()!!
            LiveStart.idleFor(wakeup.triggerAtTime - System.currentTimeMillis())
            alarmManager.fireAlarm(wakeup)
            idle()
            alarmService.onStartCommand(started(AlarmService.ACTION_ALARM_WAKEUP), 0, 2)
            shadowOf(alarmService.alarmHandler.looper).idle()
            val notify = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == AlarmNotifyActivity::class.java.name }
            val notice = Robolectric.buildActivity(AlarmNotifyActivity::class.java, notify).setup()
            LiveStart.idleFor(start - System.currentTimeMillis())
            notice.get().runButton.performClick()
            notice.pause().stop().destroy()
            shadowOf(alarmService.alarmHandler.looper).idle()
            LiveStart.service.handleIntent(started("tv.solvinia.mol3.alarm.ACTION_ALARM_START"))
            runUntil { LiveActivity.isRecording() && usb.resolve("Recordings/Short News").list()?.let { it.size > 1 } == true }

            // The stop key, OK.
            LiveStart.press(live, KeyEvent.KEYCODE_MEDIA_STOP)
            (live.supportFragmentManager.findFragmentByTag("TwoButtonDialog") as TwoButtonDialog).firstButton.performClick()
            runUntil { !LiveActivity.isRecording() }

            // NotificationService stores what was sent.
            val service = Robolectric.buildService(NotificationService::class.java).create()
            var startId = 0
            try {
                runUntil {
                    generateSequence { shadowOf(app).nextStartedService }.filter { it.action == "tv.solvinia.notification.SEND_EVENT" }
                        .forEach { service.withIntent(it).startCommand(0, ++startId) }
                    io { NotificationMgr.getDatabase().notificationDao().getAll() }.map { it.type }.containsAll(listOf(12, 13))
                }
            } catch (e: AssertionError) {
                throw AssertionError("$startId sent; stored: " + io { NotificationMgr.getDatabase().notificationDao().getAll() }.map { "${it.type} ${it.title}" }, e)
            }
            val stored = io { NotificationMgr.getDatabase().notificationDao().getAll() }
            val started = stored.single { it.type == 12 }
            assertEquals("recording start", started.title)
            val time = java.text.SimpleDateFormat("HH:mm")
            assertTrue(started.message, started.message.startsWith("Recording started: Short News on News One\n"))
            assertTrue(started.message, started.message.endsWith(", ${time.format(start)} - ${time.format(start + 180_000L)}"))
            val ended = stored.single { it.type == 13 }
            assertEquals("recording end", ended.title)
            assertTrue(ended.message, Regex("Recording finished: Short News on News One\nLength: \\d+sec\nremarks user canceled recording")
                .matches(ended.message))

            // Main menu > Notifications lists both.
            val screen = Robolectric.buildActivity(NotificationActivity::class.java, Intent(app, NotificationActivity::class.java)).setup().get()
            val grid = screen.findViewById<android.widget.FrameLayout>(tv.solvinia.mol3.real3.R.id.notification_grid_container).getChildAt(0) as VerticalGridView
            runUntil { titles(grid).toSet() == setOf("recording start", "recording end") }
        } finally {
            portal.stop()
        }
    }

    /** The next service start with [action] (earlier ones passed over). */
    private fun started(action: String): Intent =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.first { it.action == action }

    /** Database work, off the main thread as the app does it. */
    private fun <T> io(block: () -> T): T = XtreamAccount.offMain(block)

    private fun titles(grid: VerticalGridView): List<String> {
        grid.measure(1920, 1080); grid.layout(0, 0, 1920, 1080)
        return (0 until grid.childCount).map { grid.getChildAt(it) as NotificationItemView }
            .filter { it.data != null && it.contentContainer.visibility == android.view.View.VISIBLE }
            .map { it.titleView.text.toString() }
    }

    /** Lets the main looper's clock run (the player, the recorder, the notifications' two-second waits) until done. */
    private fun runUntil(done: () -> Boolean) = idleUntil { LiveStart.idleFor(100); done() }
}
