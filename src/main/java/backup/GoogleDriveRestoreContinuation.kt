/*
 * Restores from Google Drive after the user returns from sign-in. It lists backup files for the
 * current Firebase user and downloads the first one into app storage, replacing any local copy
 * with the same name. It then calls startRestore with that file's path. Recoverable auth errors
 * launch their consent intent, while any other exception, including a null current user, ends in a
 * generic error toast.
 */
package backup

import tv.solvinia.mol3.real3.R
import analytics.FirebaseManager
import android.widget.Toast
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import app.di.GoogleDriveHelper
import logging.logError2
import logging.logInfo

suspend fun BackupRestoreOptionsFragment.continuationAfterSignReturn() {

    try {
        val currentUser = FirebaseManager.getCurrentUser()!!
        //read the first file from drive and restore
        val fileList = GoogleDriveHelper.searchBackupFiles(this@continuationAfterSignReturn.requireActivity(), currentUser)
        // A null result and an empty result both stop here with a toast, before any local file is
        // touched.
        if (fileList.isNullOrEmpty()) {
            requireActivity().runOnUiThread(Runnable {
                Toast.makeText(context, getString(R.string.label_no_file_found), Toast.LENGTH_LONG).show()
            })
            return
        }
        val file = fileList[0]
        logInfo("BackupRestoreOptionsFragment", "googleDriveRestore backup file name:${file.name}")
        // For example, a Drive file named backup.db becomes filesDir/backup.db.
        val downloadedFilePath =
            requireContext().filesDir.toString() + "/" + file.name

        val downloadedFile = java.io.File(downloadedFilePath)
        if (downloadedFile.exists()) {
            downloadedFile.delete()
        }
        GoogleDriveHelper.downloadFile(requireContext(), currentUser, downloadedFilePath, file.id)

        this.startRestore(downloadedFilePath)
    }
    catch (e: UserRecoverableAuthIOException) {
        logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: ${e}")
        e.printStackTrace()
        // The exception carries an intent for the user's consent screen, and it is launched
        // through drivePermissionLauncher.
        drivePermissionLauncher.launch(e.intent)
    }
    catch (exception: UserRecoverableAuthException) {
        logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: ${exception}")
        exception.printStackTrace()
        drivePermissionLauncher.launch(exception.intent)
    }
    catch (ex:Exception) {
        // This catch-all comes last, so the two recoverable auth types above are matched first.
        logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: ${ex}")
        ex.printStackTrace()
        requireActivity().runOnUiThread(Runnable {
            Toast.makeText(context, getString(R.string.label_unknown_error_occurred) , Toast.LENGTH_LONG).show()
        })
    }

}
