package tv.solvinia.mol3.rec

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import recording.DeleteFilesJob
import tv.solvinia.formulerlib.ISolviniaService
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.rec.UsbRecordings.rows
import tv.solvinia.mol3.XtreamAccount.idleUntil

/**
 * The recordings browser as a user reaches it from the main menu: a recording folder on the USB
 * storage, as the recorder writes it, shows as a row with its title and channel; deleting it
 * removes the folder and the row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class RecordingsTest {

    @Test
    fun recordingFolderShowsAndDeletes() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)

        // A USB storage holding one recording, as ExoRecordImpl.startLogicalRecord lays it out.
        val usb = File(app.filesDir, "usb")
        val folder = UsbRecordings.recording(usb, "News", "BBC One", 1765000000000, "Evening news")
        UsbRecordings.addStorage(usb)

        // As the main menu's Recordings entry: check the storage, then open the browser.
        UsbRecordings.checkStorage()
        val intent = Intent(app, RecordingsBrowseActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val activity = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, intent).setup().get()
        idleUntil { rows(activity.window.decorView).isNotEmpty() }

        val row = rows(activity.window.decorView).single()
        assertEquals("News", row.recordingNameView.text.toString())
        assertEquals("BBC One", row.channelNameView.text.toString())

        // Deleting the selected recording, as the delete job runs it.
        val service = java.lang.reflect.Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(ISolviniaService::class.java)
        ) { _, _, _ -> null } as ISolviniaService
        activity.lifecycleScope.launch { DeleteFilesJob(arrayListOf(folder.path), service, activity).run() }
        idleUntil { rows(activity.window.decorView).isEmpty() && activity.mLoadingView.visibility == View.GONE }
        assertFalse(folder.exists())
    }
}
