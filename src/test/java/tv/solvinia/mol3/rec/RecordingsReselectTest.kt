package tv.solvinia.mol3.rec

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.HorizontalGridView
import app.recordings.RecordingsContentFragment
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
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.rec.UsbRecordings.rows
import java.io.File
import java.time.Duration

/**
 * The recordings browser goes back to the selected recording: with three recordings of one channel
 * in one row, the third selected, the options key's delete mode entered and left with back, the
 * third is selected again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RecordingsReselectTest {

    @Test
    fun thirdRecordingStaysSelectedAfterDeleteMode() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val usb = File(app.filesDir, "usb")
        for ((i, name) in listOf("News", "Film", "Match").withIndex()) {
            UsbRecordings.recording(usb, name, "BBC One", 1765000000000 + i * 3600000L)
        }
        UsbRecordings.addStorage(usb)
        UsbRecordings.checkStorage()
        val activity = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().get()
        idleUntil { rows(activity.window.decorView).size == 3 }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<RecordingsContentFragment>().single()
        val grid = row(rows(activity.window.decorView)[0])

        // The third recording selected.
        grid.setSelectedPosition(2)
        idle()
        assertEquals(2, grid.selectedPosition)
        val third = fragment.selectedContent!!
        assertEquals(2, third.columnPos)

        // Delete mode in and out: the third is selected again.
        press(activity, KeyEvent.KEYCODE_MENU)
        idleUntil { rows(activity.window.decorView).all { it.checkBox.visibility == View.VISIBLE } }
        press(activity, KeyEvent.KEYCODE_BACK)
        idleUntil { rows(activity.window.decorView).all { it.checkBox.visibility != View.VISIBLE } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val rowNow = row(rows(activity.window.decorView)[0])
        assertEquals(2, rowNow.selectedPosition)
        assertEquals(third, fragment.selectedContent)
    }

    private fun row(item: View): HorizontalGridView {
        var v: View = item
        while (v !is HorizontalGridView) v = v.parent as View
        return v
    }

    private fun press(activity: RecordingsBrowseActivity, keyCode: Int) {
        val time = SystemClock.uptimeMillis()
        activity.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0))
        activity.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0))
    }
}
