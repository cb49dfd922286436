package tv.solvinia.mol3.rec

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.UsbRecordings.rows
import java.io.File

/**
 * The recordings browser laid out on the TV's 960x540dp screen as it opens, with one recording: the rows (and the
 * recording's duration) start right of the header column and end inside the window; the title bar's search, group
 * by, sort by and storage buttons are laid out inside the window, group by and sort by apart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RecordingsLayoutTest {

    @Test
    fun rowsBesideHeadersAndTitleButtonsInWindow() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val usb = File(app.filesDir, "usb")
        UsbRecordings.recording(usb, "News", "BBC One", 1765000000000)
        UsbRecordings.addStorage(usb)
        UsbRecordings.checkStorage()
        val activity = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().get()
        idleUntil { rows(activity.window.decorView).isNotEmpty() }
        val width = activity.window.decorView.width

        val headers = activity.findViewById<View>(R.id.browse_headers)
        val headersEnd = left(headers) + headers.width
        val list = activity.findViewById<View>(R.id.container_list)
        assertTrue("rows at ${left(list)}+${list.width}, headers end at $headersEnd", left(list) >= headersEnd && left(list) + list.width <= width)
        val duration = rows(activity.window.decorView).single().duration
        assertEquals("0:10", duration.text.toString())
        assertTrue(duration.isShown && left(duration) >= headersEnd)

        val buttons = listOf(R.id.search, R.id.group_by_layout, R.id.sort_by_layout, R.id.storage_layout).map { activity.findViewById<View>(it) }
        buttons.forEach { assertTrue("button at ${left(it)}+${it.width}", it.isShown && it.width > 0 && left(it) >= 0 && left(it) + it.width <= width) }
        assertTrue(left(buttons[2]) > left(buttons[1]) + buttons[1].width)
    }

    private fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]
}
