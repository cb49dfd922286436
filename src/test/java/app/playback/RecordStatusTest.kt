/*
 * Checks that the core service answers a recording-status request broadcast with a status
 * broadcast whose boolean is false while nothing records and true once a scheduled recording has
 * started. The setup puts a USB recording folder in place before any alarm fires: onboarding done,
 * a tuner channel, the alarm service and a folder under the app's files registered as USB storage.
 */
package app.playback

import android.content.Intent
import app.live3.LiveManager
import app.screen.StorageUtils
import app.storage.StorageManager2
import java.io.File
import org.junit.Assert.assertEquals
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
 * The recording status broadcast: while the core service runs, a status request
 * (ACTION_REQ_REC_STATUS) is answered with ACTION_REC_STATUS carrying whether a recording runs,
 * false before a scheduled recording starts and true while it writes to the USB drive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class RecordStatusTest {

    @Test
    fun statusRequestIsAnsweredWithWhetherARecordingRuns() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val channel = FirstRun.tunerChannels("News").single()
        FirstRun.startAlarmService(app)
        val usb = File(app.filesDir, "usb").apply { mkdirs() }
        UsbRecordings.addStorage(usb)
        StorageUtils.checkRecordStorage(StorageManager2.InstanceHolder.instance.storageInfos)
        // A created MolService is required for the request broadcast to be answered, and it is the
        // service that later receives the alarm intent.
        val mol = Robolectric.buildService(MolService::class.java).create().get()

        // Clearing the recorded broadcasts first means single() sees only the answer to this
        // request; an answer left from an earlier call would otherwise make it fail.
        fun askStatus(): Boolean {
            shadowOf(app).clearBroadcastIntents()
            app.sendBroadcast(Intent("tv.solvinia.mol3.ACTION_REQ_REC_STATUS"))
            idle()
            val answer = shadowOf(app).broadcastIntents.single { it.action == "tv.solvinia.mol3.ACTION_REC_STATUS" }
            return answer.extras!!.get("tv.solvinia.mol3.EXTRA_REC_STATUS") as Boolean
        }

        assertEquals(false, askStatus())

        // This default alarm starts now on the News tuner channel, so handling ACTION_ALARM_START
        // begins recording at once.
        val item = AlarmScheduler.createDefaultAlarm(1, System.currentTimeMillis(), channel)!!.apply { alarmData.eventName = "Late News" }
        mol.handleIntent(Intent(MolService.ACTION_ALARM_START).putExtra("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM", item))
        // A pending update on the recording controller is the point at which this test treats the
        // recording as running; asking earlier could still be answered with false.
        idleUntil { LiveManager.getRecController().hasPendingUpdate() }
        assertEquals(true, askStatus())
    }
}
