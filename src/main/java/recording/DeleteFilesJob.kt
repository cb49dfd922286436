/*
 * Deletes each listed recording path, then switches to the main dispatcher to show a toast, reload
 * the recordings list and hide the loading view. run must be called from a coroutine, and the
 * deletes happen on the caller's dispatcher.
 */
package recording

import android.view.View
import android.widget.Toast
import app.screen.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.formulerlib.ISolviniaService
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import java.io.File

class DeleteFilesJob(
    private val files: ArrayList<String>,
    private val service: ISolviniaService?,
    private val activity: RecordingsBrowseActivity
) {

    suspend fun run() {
        for (file in files) {
            val handle = File(file)
            // Paths that no longer exist are skipped without any message.
            if (handle.exists()) {
                if (handle.isDirectory()) {
                    RecordingsManager.deleteFolder(handle)
                }
                else {
                    // For a plain file, its whole parent folder is deleted rather than just the
                    // file, so /x/rec1/rec1_1.ts removes /x/rec1.
                    handle.parentFile?.let {
                        if (it.exists()) {
                            RecordingsManager.deleteFolder(it)
                        }
                    }
                }
            }
        }
        // The toast and view changes must run on the main thread.
        withContext(Dispatchers.Main) {
            Logger2.logInfo("RecordingsBrowseActivity", "onDeleteCompleted")
            Toast.makeText(activity, "Delete Completed.", Toast.LENGTH_LONG).show()
            // The flag is set before the reload starts.
            activity.exitDeleteModeOnLoad =true

            activity.loadRecordingsData()
            activity.mLoadingView.visibility = View.GONE
        }

    }

}
