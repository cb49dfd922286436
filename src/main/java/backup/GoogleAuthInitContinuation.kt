/*
 * Resumes a pending Google Drive action once a Firebase user exists. For a backup it checks Drive
 * permission and then asks the user to confirm. For a restore it downloads the first listed backup
 * file into app storage and hands its path to startRestore. Recoverable auth failures become a
 * toast, and any other pendingAction value does nothing.
 */
package backup

import tv.solvinia.mol3.real3.R
import analytics.FirebaseManager
import android.widget.Toast
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import app.di.GoogleDriveHelper
import logging.logError2

suspend fun BackupRestoreOptionsFragment.initFirebaseAuth() {
    try {
        // The same user is passed to every Drive call below, so the permission check, search and
        // download all act for one account.
        val currentUser = FirebaseManager.getCurrentUser()!!

        if (pendingAction == 3) { // Google Drive Backup
            // If the permission check throws a recoverable auth exception, the confirm dialog is
            // never shown and a catch clause below takes over.
            checkGoogleDrivePermission(currentUser)
            showBackupConfirmDialog()
        } else if (pendingAction == 4) { // Google Drive Restore

            //read the first file from drive and restore
            val fileList = GoogleDriveHelper.searchBackupFiles(
                this@initFirebaseAuth.requireActivity(),
                currentUser
            )
            if (fileList.isNullOrEmpty()) {
                // This suspend function may resume off the main thread, so the toast is posted
                // through runOnUiThread.
                requireActivity().runOnUiThread(Runnable {
                    Toast.makeText(
                        context,
                        getString(R.string.label_no_file_found), Toast.LENGTH_LONG
                    ).show()
                })
                // Returning here skips the download and the restore entirely.
                return
            }
            val file = fileList[0]

            // The Drive file name is used as is, so a file named backup.zip lands at
            // filesDir/backup.zip.
            val downloadedFilePath =
                requireContext().filesDir.toString() + "/" + file.name

            val downloadedFile = java.io.File(downloadedFilePath)
            // A leftover local copy with the same name is removed before the download writes to
            // that path.
            if (downloadedFile.exists()) {
                downloadedFile.delete()
            }
            GoogleDriveHelper.downloadFile(
                requireContext(),
                currentUser,
                downloadedFilePath,
                file.id
            )
            this.startRestore(downloadedFilePath)
        }
    } catch (exception: UserRecoverableAuthIOException) {
        // An IO-wrapped auth failure gets the generic unknown-error message, and no recovery
        // intent is launched here.
        logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: ${exception}")
        exception.printStackTrace()
        requireActivity().runOnUiThread(Runnable {
            Toast.makeText(
                context,
                getString(R.string.label_unknown_error_occurred), Toast.LENGTH_LONG
            ).show()
        })
    }
    catch (exception: UserRecoverableAuthException) {
        // A direct auth failure shows the Drive-access message instead.
        logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: ${exception}")
        exception.printStackTrace()
        requireActivity().runOnUiThread(Runnable {
            Toast.makeText(
                context,
                getString(R.string.label_error_accessing_google_drive), Toast.LENGTH_LONG
            ).show()
        })
    }
}
