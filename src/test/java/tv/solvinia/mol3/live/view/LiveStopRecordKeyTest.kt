package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import app.dialog3.TwoButtonDialog
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil

/**
 * The stop key during a recording started with the record key (as in LiveRecordKeyTest): the stop-recording
 * question shows, and its OK ends the recording, whose files stay on the drive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveStopRecordKeyTest {

    @Test
    fun stopKeyAsksAndOkEndsTheRecording() {
        val portal = XtreamAccount.startPortal()
        try {
            val (live, recordings) = LiveStart.startRecording(portal)
            runUntil { LiveActivity.isRecording() && recordings.listFiles()?.singleOrNull()?.list()?.let { it.size > 1 } == true }

            LiveStart.press(live, KeyEvent.KEYCODE_MEDIA_STOP)
            val question = live.supportFragmentManager.findFragmentByTag("TwoButtonDialog") as TwoButtonDialog
            assertTrue(question.isVisible)
            question.firstButton.performClick() // OK
            runUntil { !LiveActivity.isRecording() }

            assertFalse(question.isAdded)
            val folder = recordings.listFiles()!!.single()
            assertTrue(File(folder, "_info.json").readText().contains("\"channelName\":\"News One\""))
            assertTrue("kept: " + folder.list()!!.toList(), folder.list()!!.size > 1)
        } finally {
            portal.stop()
        }
    }

    /** Lets the main looper's clock run (the player's buffering, the recorder's start and stop) until done. */
    private fun runUntil(done: () -> Boolean) = idleUntil { LiveStart.idleFor(100); done() }
}
