/*
 * Adds a storage whose Recordings folder holds a News entry, clears the queue of started
 * activities, then presses DVR and inspects only the intents started by that press.
 */
package app.di

import android.content.Intent
import android.view.KeyEvent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * The DVR key on the live screen, with a USB storage holding a recording: the recordings browser
 * opens (an open one brought to the front) and the live screen stays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class DvrKeyTest {

    @Test
    fun dvrKeyOpensRecordings() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val app = RuntimeEnvironment.getApplication()
            val usb = File(app.filesDir, "usb")
            // mkdirs builds both Recordings and Recordings/News under the storage root.
            File(usb, "Recordings/News").mkdirs()
            UsbRecordings.addStorage(usb)
            while (shadowOf(app).nextStartedActivity != null) Unit

            LiveStart.press(live, KeyEvent.KEYCODE_DVR)
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            // single() requires exactly one intent for the recordings browser.
            val recordings = started.single { it.component?.className == RecordingsBrowseActivity::class.java.name }
            // Masking with both flags checks that each is set while ignoring any other flags on
            // the intent.
            assertEquals(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
                recordings.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            )
            assertFalse(live.isFinishing)
        } finally {
            portal.stop()
        }
    }
}
