/*
 * Finds recordings under a base directory that lack a thumbnail image and asks the service to
 * extract images for them. The scan runs as a coroutine on a shared scope. Each new call cancels
 * the scan still held in job, so only the latest request can reach the service.
 */
package recording

import app.util.AppHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import tv.solvinia.formulerlib.ISolviniaService
import java.io.File

class RecordingUtils {
    companion object {
        private const val TAG = "RecordingUtils"
        /**
         * Shared scope built on Dispatchers.IO with a plain Job, although scans launched from it
         * run on Dispatchers.Default.
         */
        @JvmField
        val scope = CoroutineScope(Dispatchers.IO + Job())
        private var job: Job? = null

        fun findMissingThumbnailList(base: String, service: ISolviniaService?, extract: Boolean) {
            AppHelpers.logDebug(TAG, "findMissingThumbnailList base directory >> $base")

            job?.cancel()
            job = scope.launch(Dispatchers.Default
            ) {
                val directory = File(base)
                val missingList = mutableListOf<String>()
                val now = System.currentTimeMillis()
                if (directory.exists() && directory.isDirectory) {
                    // collect recordings whose thumbnail image does not exist yet
                    directory.walk().maxDepth(2).filter { it.path.endsWith("_1.ts") }.forEach {
                        // Lets a cancelled scan stop between files.
                        ensureActive()
                        val file = File(toThumbnailPath(it.path))
                        if (file.exists() == false) {
                            missingList.add(it.path)
                        }
                    }
                }
                AppHelpers.logDebug(TAG, "findMissingThumbnailList takes >>  ${System.currentTimeMillis() - now} milliseconds")
                AppHelpers.logDebug(TAG, "missing list >> $missingList ")
                // Checked again so that a scan cancelled after the walk never calls the service.
                ensureActive()
                if (missingList.isNotEmpty()) {
                    // service must be non-null whenever files are missing, or the !! throws.
                    service!!.requestExtractRecImg(missingList.toTypedArray(), extract)
                }
            }
        }

        fun toThumbnailPath(tsPath: String): String {
            // For example, /r/a/a_1.ts becomes /r/a/a_1.jpg, and a path with no dot just gets .jpg
            // appended.
            val pkg = tsPath.substringBeforeLast(".")
            return "$pkg.jpg"
        }
    }
}
