package tv.solvinia.mol3.rec

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import app.dialog.list.ListDialog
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
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.press
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.UsbRecordings.focused
import tv.solvinia.mol3.rec.UsbRecordings.rows

/**
 * The recordings browser's title bar and headers with the remote alone, keys sent through the window's input
 * queue: RIGHT into the row, UP to the bar, LEFT/RIGHT along search, group by, sort by and storage; OK on sort by
 * and "Oldest first" chosen by the keys reverse the recordings; DOWN back to the row, LEFT from its first
 * recording to the headers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RecordingsTitleKeysTest {

    @Test
    fun remoteReachesTitleBarAndHeaders() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        UsbRecordings.threeOfOneChannel(app)
        // A TV: no touch screen, the window has the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().windowFocusChanged(true).get()
        val decor = activity.window.decorView
        idleUntil { rows(decor).size == 3 }
        val (search, groupBy, sortBy, storage) = listOf(R.id.search, R.id.group_by_layout, R.id.sort_by_layout, R.id.storage_layout).map { activity.findViewById<View>(it) }

        press(decor, RIGHT)
        assertEquals("Match", focused(decor))
        // UP to the bar's last button, LEFT along it to search, RIGHT back to sort by.
        press(decor, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(storage, decor.findFocus())
        for ((key, button) in listOf(LEFT to sortBy, LEFT to groupBy, LEFT to search, RIGHT to groupBy, RIGHT to sortBy)) {
            press(decor, key)
            assertEquals(button, decor.findFocus())
        }

        // OK on sort by opens its list (the focus on its title icon); DOWN to the list, DOWN and OK on "Oldest first".
        press(decor, KeyEvent.KEYCODE_DPAD_CENTER)
        val dialog = activity.supportFragmentManager.findFragmentByTag("ListDialog") as ListDialog
        val dialogDecor = dialog.requireDialog().window!!.decorView
        dialogDecor.viewRootImpl.windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        repeat(2) { press(dialogDecor, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(1, dialog.gridView.selectedPosition)
        press(dialogDecor, KeyEvent.KEYCODE_DPAD_CENTER)
        idleUntil { rows(decor).map { it.recordingNameView.text.toString() } == listOf("News", "Film", "Match") }
        assertEquals(sortBy, decor.findFocus())

        // DOWN from the bar to the row, LEFT from its first recording to the headers.
        press(decor, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("News", focused(decor))
        press(decor, LEFT)
        assertTrue(activity.findViewById<View>(R.id.browse_headers).hasFocus())
    }
}
