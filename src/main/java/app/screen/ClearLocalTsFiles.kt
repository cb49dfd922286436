/*
 * Deletes everything inside the app's timeshift folder under the configured local timeshift root
 * and logs how many milliseconds the clean-up took.
 */
package app.screen

import app.prefs2.PrefBackup.Settings2
import java.io.File

fun clearLocalTsFiles() {
    val start = System.currentTimeMillis()
    val timeshiftDir = File(Settings2.DvrPaths.getLocalTimeshiftPath(), "Android/data/tv.solvinia.mol3.real/timeshift/")

    Logger2.logInfo("FileDeleter", "clearLocalTsFiles - dir:${timeshiftDir.path}")

    if (timeshiftDir.exists()) {
        val dir = File(timeshiftDir.path)
        if (dir.exists()) {
            if (dir.isDirectory) {
                // Only the folder's contents are removed, each recursively, and the folder itself
                // stays. If listFiles returns null, nothing is deleted.
                dir.listFiles()?.forEach { file ->
                    file.deleteRecursively()
                }
            } else {
                // If the path exists but is a plain file, that file itself is deleted.
                dir.delete()
            }
        }
    }

    val elapsed = System.currentTimeMillis() - start
    Logger2.logInfo("FileDeleter", "clearLocalTsFiles - end - ${elapsed}ms")
}
