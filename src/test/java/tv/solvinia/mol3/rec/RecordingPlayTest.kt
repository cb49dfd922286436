/*
 * Lays out one recording folder under the app's files dir and registers it as USB storage. It then
 * opens the recordings browser, clicks the only row, and follows the started intent into
 * StreamActivity by building that activity by hand. The final check is that the player was handed
 * the recording's first segment file.
 */
package tv.solvinia.mol3.rec

import android.content.Intent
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
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.rec.UsbRecordings.rows

/**
 * Playing a recording from the recordings browser: a click on its row opens the player, which is
 * given the recording's first segment from the folder's playlist.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class RecordingPlayTest {

    @Test
    fun clickedRecordingPlaysItsSegment() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)

        // One recording on the USB storage, as the recorder lays it out.
        val usb = File(app.filesDir, "usb")
        // Returns the recording's folder, which is used later to build the expected segment path.
        val folder = UsbRecordings.recording(usb, "News", "BBC One", 1765000000000, "Evening news")
        UsbRecordings.addStorage(usb)
        // The storage is checked before the browser is built, so the browser opens onto a storage
        // that already holds the recording.
        UsbRecordings.checkStorage()
        val browser = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().get()
        VodAccount.idleUntil { rows(browser.window.decorView).isNotEmpty() }

        // single() fails the test if the browser shows anything other than exactly one row.
        rows(browser.window.decorView).single().performClick()
        VodAccount.idle()
        // Robolectric records the started intent without launching it, so the test builds
        // StreamActivity from that intent itself.
        val intent = shadowOf(browser).nextStartedActivity
        assertEquals(StreamActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(StreamActivity::class.java, intent).setup().get()
        // Gives null until the stream screen is a PlaybackFragment with a URI, since as? yields
        // null for any other screen.
        fun uri() = VodAccount.uriOf(VodAccount.streamScreen(player) as? PlaybackFragment)
        VodAccount.idleUntil(describe = { uri() }) { uri() != null }
        assertEquals(File(folder, "News_1.ts").path, uri()!!.removePrefix("file://"))
    }
}
