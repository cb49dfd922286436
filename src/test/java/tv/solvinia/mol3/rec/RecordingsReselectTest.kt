package tv.solvinia.mol3.rec

import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import app.recordings.RecordingsContentFragment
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
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.rec.UsbRecordings.rows

/**
 * The recordings browser goes back to the selected place after a delete: with three recordings of
 * one channel in one row, the second selected, checked in delete mode and deleted, the reloaded
 * row holds two and the selection stays at the second place, on the recording that followed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class RecordingsReselectTest {

    @Test
    fun selectionStaysInPlaceAfterDelete() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val folders = UsbRecordings.threeOfOneChannel(app)
        val activity = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().get()
        idleUntil { rows(activity.window.decorView).size == 3 }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<RecordingsContentFragment>().single()

        // Newest first: Match, Film, News. The second, Film, selected.
        row(rows(activity.window.decorView)[0]).setSelectedPosition(1)
        idle()
        assertEquals(1, row(rows(activity.window.decorView)[0]).selectedPosition)
        val second = fragment.selectedContent!!
        assertEquals(folders[1].path, second.filePath)

        // Delete mode, the second checked, Delete.
        press(activity, KeyEvent.KEYCODE_MENU)
        idleUntil { rows(activity.window.decorView).all { it.checkBox.visibility == View.VISIBLE } }
        val film = rows(activity.window.decorView).single { it.recordingNameView.text.toString() == "Film" }
        film.performClick()
        idle()
        assertTrue(film.checkBox.isChecked)
        (activity.mBottomButtonLayout as ViewGroup).getChildAt(1).performClick()
        idleUntil { !folders[1].exists() && rows(activity.window.decorView).size == 2 && activity.mLoadingView.visibility == View.GONE }
        idleUntil { rows(activity.window.decorView).all { it.checkBox.visibility != View.VISIBLE } }

        // Two left, and the selection is at the second place: News, which followed Film.
        assertEquals(1, row(rows(activity.window.decorView)[0]).selectedPosition)
        assertEquals(folders[0].path, fragment.selectedContent!!.filePath)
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
