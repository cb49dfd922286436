package app.playback

import android.content.Intent
import android.os.storage.VolumeInfo
import app.live3.LiveManager
import app.screen.StorageUtils
import app.storage.StorageManager2
import java.io.File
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
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * A scheduled recording as its alarm starts it (MolService, ACTION_ALARM_START): with the USB
 * storage's folder missing it ends in the "recording error" notice; with the folder there the
 * recording is laid out on it; unmounting that storage stops the recording.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ScheduledRecordingTest {

    @Test
    fun scheduledRecordingWritesToUsbAndStopsWhenUnmounted() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val channel = FirstRun.tunerChannels("News").single()
        FirstRun.startAlarmService(app)

        // The USB drive as the app lists it at start, and the record path it then picks.
        val usb = File(app.filesDir, "usb")
        UsbRecordings.addStorage(usb)
        StorageUtils.checkRecordStorage(StorageManager2.InstanceHolder.instance.storageInfos)
        assertEquals(usb.path, StorageUtils.getRecordSelection().path)

        val start = System.currentTimeMillis()
        val item = AlarmScheduler.createDefaultAlarm(1, start, channel)!!.apply { alarmData.eventName = "Late News" }
        val mol = Robolectric.buildService(MolService::class.java).create().get()
        val alarmStart = Intent(MolService.ACTION_ALARM_START).putExtra("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM", item)

        // The drive's folder is gone: the recording does not start and the user is told.
        mol.handleIntent(alarmStart)
        var notice: Intent? = null
        idleUntil { notice = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == "tv.solvinia.notification.SEND_EVENT" }; notice != null }
        assertEquals("Late News on News (4)", notice!!.getStringExtra("notification_msg"))
        assertFalse(LiveManager.getRecController().hasPendingUpdate())

        // With the folder there, the recording is laid out on the drive and runs.
        usb.mkdirs()
        mol.handleIntent(alarmStart)
        val folder = File(usb, "Recordings/Late News")
        idleUntil { LiveManager.getRecController().hasPendingUpdate() }
        assertTrue(File(folder, "_info.json").readText().contains("\"channelName\":\"News\""))

        // The drive is unmounted: the recording stops, and what was written stays.
        val volume = VolumeInfo("public:8,1", VolumeInfo.TYPE_PUBLIC, null, null).apply { path = usb.path }
        LiveManager.instance.livePlayer.volumeStateListener.onVolumeStateChanged(volume, VolumeInfo.STATE_MOUNTED, VolumeInfo.STATE_EJECTING)
        idle()
        assertFalse(LiveManager.getRecController().hasPendingUpdate())
        assertTrue(folder.isDirectory)
    }
}
