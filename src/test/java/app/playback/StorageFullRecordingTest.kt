package app.playback

import android.content.Intent
import app.live3.LiveManager
import app.screen.StorageUtils
import app.storage.StorageManager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.alarm.AlarmScheduler
import java.io.File
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * A scheduled recording whose USB drive is full: the drive is there but has less than the 512 MiB
 * the recorder needs free, so the recording does not start and the "recording error" notice
 * tells the user, with code 4 (no storage path).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StorageFullRecordingTest {

    @Test
    fun fullDriveEndsInRecordingError() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val channel = FirstRun.tunerChannels("News").single()
        val alarmService = FirstRun.startAlarmService(app)

        // The drive: a mounted file system with no bytes free (/proc reports 0 free here).
        val full = File("/proc")
        assertTrue(full.exists() && full.freeSpace < 512L * 1024 * 1024)
        UsbRecordings.addStorage(full)
        StorageUtils.checkRecordStorage(StorageManager2.InstanceHolder.instance.storageInfos)
        assertEquals(full.path, StorageUtils.getRecordSelection().path)

        val item = AlarmScheduler.createDefaultAlarm(1, System.currentTimeMillis(), channel)!!.apply { alarmData.eventName = "Late News" }
        val mol = Robolectric.buildService(MolService::class.java).create().get()
        mol.handleIntent(Intent(MolService.ACTION_ALARM_START).putExtra("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM", item))

        var notice: Intent? = null
        idleUntil { notice = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == "tv.solvinia.notification.SEND_EVENT" }; notice != null }
        assertEquals("Late News on News (4)", notice!!.getStringExtra("notification_msg"))
        assertFalse(LiveManager.getRecController().hasPendingUpdate())
        assertFalse(File(full, "Recordings").exists())
    }
}
