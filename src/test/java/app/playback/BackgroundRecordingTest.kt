package app.playback

import android.content.Intent
import app.live3.LiveManager
import app.screen.StorageUtils
import app.storage.StorageManager2
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * A scheduled recording of Kids Fun (a stream with audio) while News One plays: it records in the background
 * on its own player until the programme's end, its .ts growing all along, and the "recording end" notification
 * carries no "stopped early" remark.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class BackgroundRecordingTest {

    @Test
    fun recordingOfAnotherChannelRunsToItsEnd() {
        val portal = XtreamAccount.startPortal()
        try {
            LiveStart.startPlaying(portal)
            val app = RuntimeEnvironment.getApplication()
            val usb = File(app.filesDir, "usb").apply { mkdirs() }
            UsbRecordings.addStorage(usb)
            StorageUtils.checkRecordStorage(StorageManager2.InstanceHolder.instance.storageInfos)
            FirstRun.startAlarmService(app)

            // "Cartoon Time" on Kids Fun, six seconds from now on, as its alarm starts it.
            val kids = LiveManager.instance.getAllTvGroups().single { it.name == "Kids" }.channels.single { it.name == "Kids Fun" }
            val start = System.currentTimeMillis()
            val item = AlarmScheduler.createAlarmForEpg(1, kids, Epg(kids.uid, "", "Cartoon Time", start, start + 6_000L, 0L, "", false))!!
            LiveStart.service.handleIntent(Intent(MolService.ACTION_ALARM_START).putExtra("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM", item))

            // It records in the background (News One still plays), and its .ts grows.
            val ts = { usb.resolve("Recordings/Cartoon Time").listFiles { f -> f.name.endsWith(".ts") }?.sumOf { it.length() } ?: 0L }
            runUntil { ts() > 0L }
            assertTrue("stopped after ${ts()} bytes", LiveActivity.isRecording())
            assertEquals("News One", LiveManager.instance.player!!.channel!!.name)
            val first = ts()
            repeat(150) { round -> // three seconds
                idle(); Thread.sleep(20); LiveStart.idleFor(20)
                assertTrue("stopped after ${round * 20} ms", LiveActivity.isRecording())
            }
            assertTrue("${ts()} bytes, first $first", ts() > first)
            runUntil { !LiveActivity.isRecording() }

            var ended: Intent? = null
            runUntil {
                ended = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.getIntExtra("notification_type", 0) == 13 }
                ended != null
            }
            val message = ended!!.getStringExtra("notification_msg")!!
            assertTrue(message, message.startsWith("Recording finished: Cartoon Time on Kids Fun\n"))
            assertFalse(message, message.contains("stopped early"))
        } finally {
            portal.stop()
        }
    }

    /** Lets the main looper's clock run at most as fast as the stream plays (the recorder counts it) until done. */
    private fun runUntil(done: () -> Boolean) = idleUntil { LiveStart.idleFor(20); done() }
}
