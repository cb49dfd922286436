/*
 * Starts live playback, then presses the DVR key twice: once with an empty storage list and once
 * after a bare folder is added as storage. A local helper reads and dismisses each notice so the
 * next press finds a fresh dialog.
 */
package app.di

import android.view.KeyEvent
import app.dialog3.OneButtonDialogFragment
import app.storage.StorageManager2
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * The DVR key on the live screen where recordings can't be browsed: with no storage attached a
 * notice says so; with a storage holding no recording folder a notice says there are no
 * recordings. The recordings browser opens neither time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class DvrKeyStorageErrorTest {

    @Test
    fun dvrKeyWithoutRecordingsShowsNotice() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val app = RuntimeEnvironment.getApplication()
            val storages = StorageManager2.InstanceHolder.instance.storageInfos
            // The first notice depends on this list being empty; any storage left over would
            // change the expected text.
            assertTrue(storages.isEmpty())
            // Drains the activities already started by playback, so the check at the end sees only
            // what the key presses started.
            while (shadowOf(app).nextStartedActivity != null) Unit

            fun notice(): String {
                LiveStart.press(live, KeyEvent.KEYCODE_DVR)
                // The cast throws if the key press did not show the notice under this tag.
                val dialog = live.supportFragmentManager.findFragmentByTag("OneButtonDialog") as OneButtonDialogFragment
                val text = dialog.messageView.text.toString()
                // Dismissing and idling before returning keeps the old dialog from being found by
                // the second call.
                dialog.dismiss()
                XtreamAccount.idle()
                return text
            }

            assertEquals(live.getString(R.string.no_storage_device_connected), notice())
            // The folder has no Recordings subfolder, so it counts as a storage without
            // recordings.
            val usb = File(app.filesDir, "usb").apply { mkdirs() }
            UsbRecordings.addStorage(usb)
            assertEquals(live.getString(R.string.no_recordings), notice())
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            assertTrue(started.none { it.component?.className == RecordingsBrowseActivity::class.java.name })
        } finally {
            portal.stop()
        }
    }
}
