package tv.solvinia.mol3.rec

import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import recording.RecordingsManager
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.rec.UsbRecordings.rows
import java.io.File

/**
 * Delete mode of the recordings browser: the options key shows check boxes and the bottom
 * buttons; a clicked recording is checked (it does not play); Delete removes the checked
 * recording's folder, the list is read again and the browser is back in normal mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RecordingsDeleteModeTest {

    @Test
    fun checkedRecordingIsDeleted() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)

        // Two recordings on the USB storage, as the recorder lays them out.
        val usb = File(app.filesDir, "usb")
        val news = UsbRecordings.recording(usb, "News", "BBC One", 1765000000000)
        val film = UsbRecordings.recording(usb, "Film", "Movies One", 1765100000000)
        UsbRecordings.addStorage(usb)
        UsbRecordings.checkStorage()
        val activity = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().get()
        idleUntil { rows(activity.window.decorView).size == 2 }
        assertTrue(rows(activity.window.decorView).all { it.checkBox.visibility != View.VISIBLE })

        // The options key: delete mode, check boxes on every recording, the bottom buttons shown.
        press(activity, KeyEvent.KEYCODE_MENU)
        idleUntil { rows(activity.window.decorView).all { it.checkBox.visibility == View.VISIBLE } }
        assertTrue(RecordingsManager.isEnabled())
        assertEquals(View.VISIBLE, activity.mBottomButtonLayout.visibility)
        val buttons = activity.mBottomButtonLayout as ViewGroup
        assertEquals(listOf("select all", "delete", "cancel"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as TextView).text.toString() })

        // A click checks the recording rather than playing it.
        val newsItem = rows(activity.window.decorView).single { it.recordingNameView.text.toString() == "News" }
        newsItem.performClick()
        idle()
        assertTrue(newsItem.checkBox.isChecked)
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Delete: the checked recording's folder goes; the other stays and is listed alone.
        buttons.getChildAt(1).performClick()
        idleUntil { !news.exists() && rows(activity.window.decorView).size == 1 && activity.mLoadingView.visibility == View.GONE }
        assertTrue(film.exists())
        assertEquals("Film", rows(activity.window.decorView).single().recordingNameView.text.toString())
        assertFalse(RecordingsManager.isEnabled())
        assertTrue(activity.mBottomButtonLayout.visibility != View.VISIBLE)
        idleUntil { rows(activity.window.decorView).all { it.checkBox.visibility != View.VISIBLE } }
    }

    private fun press(activity: RecordingsBrowseActivity, keyCode: Int) {
        val time = SystemClock.uptimeMillis()
        activity.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0))
        activity.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0))
    }
}
