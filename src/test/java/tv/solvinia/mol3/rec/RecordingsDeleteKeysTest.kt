package tv.solvinia.mol3.rec

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.test.platform.app.InstrumentationRegistry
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
import tv.solvinia.mol3.XtreamAccount.press
import tv.solvinia.mol3.rec.UsbRecordings.focused
import tv.solvinia.mol3.rec.UsbRecordings.rows

/**
 * Delete mode with the remote alone, its keys sent through the window's input queue (so the views'
 * own focus search moves the focus): DOWN from the recordings reaches the bottom buttons, Delete
 * with nothing checked leaves every recording, UP goes back to the recordings, and the second
 * one checked with OK is deleted by OK on Delete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RecordingsDeleteKeysTest {

    @Test
    fun remoteReachesDeleteButton() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val folders = UsbRecordings.threeOfOneChannel(app)
        // A TV: no touch screen, the window has the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().windowFocusChanged(true).get()
        idleUntil { rows(activity.window.decorView).size == 3 }
        val buttons = activity.mBottomButtonLayout as ViewGroup

        // Delete mode, along the recordings (newest first: Match, Film, News) to the second;
        // DOWN to the buttons and along them to Delete: with nothing checked, nothing goes.
        press(activity.window.decorView, KeyEvent.KEYCODE_MENU)
        idleUntil { rows(activity.window.decorView).all { it.checkBox.visibility == View.VISIBLE } }
        repeat(3) { if (focused(activity.window.decorView) != "Film") press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_RIGHT) }
        assertEquals("Film", focused(activity.window.decorView))
        toDelete(activity, buttons)
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(folders.all { it.exists() })
        assertEquals(3, rows(activity.window.decorView).size)

        // UP back to Film; OK checks it; DOWN, along to Delete, OK: Film's folder and row go.
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("Film", focused(activity.window.decorView))
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(rows(activity.window.decorView).single { it.recordingNameView.text.toString() == "Film" }.checkBox.isChecked)
        toDelete(activity, buttons)
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        idleUntil { !folders[1].exists() && rows(activity.window.decorView).size == 2 && activity.mLoadingView.visibility == View.GONE }
        assertTrue(folders[0].exists() && folders[2].exists())
    }

    /** DOWN to the bottom buttons (Select all), then along them to Delete. */
    private fun toDelete(activity: RecordingsBrowseActivity, buttons: ViewGroup) {
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(buttons.getChildAt(0), activity.window.decorView.findFocus())
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(buttons.getChildAt(1), activity.window.decorView.findFocus())
    }
}
