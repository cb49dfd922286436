/*
 * Continues a pending Drive action using a FirebaseUser supplied by the caller rather than one
 * read from FirebaseManager. For a backup it checks Drive permission and then shows the confirm
 * dialog. For a restore it downloads the first listed backup into app storage, clearing any local
 * file with the same name, and starts the restore from that path. Only
 * UserRecoverableAuthIOException is caught, and its intent is launched to ask for access.
 */
package backup

import tv.solvinia.mol3.real3.R
import android.widget.Toast
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.firebase.auth.FirebaseUser
import app.di.GoogleDriveHelper
import logging.logError2
import logging.logInfo

suspend fun BackupRestoreOptionsFragment.firebaseAuthWithGoogle(user: FirebaseUser) {
    try {
        if (pendingAction == 3) { // Google Drive Backup
            checkGoogleDrivePermission(user)
            showBackupConfirmDialog()
        } else if (pendingAction == 4) { // Google Drive Restore
            //read the first file from drive and restore
            val fileList = GoogleDriveHelper.searchBackupFiles(this@firebaseAuthWithGoogle.requireActivity(), user)
            // The toast is posted to the UI thread because this suspend function may run
            // elsewhere, and the return skips the download and the restore.
            if (fileList.isNullOrEmpty()) {
                requireActivity().runOnUiThread(Runnable {
                    Toast.makeText(
                        context,
                        getString(R.string.label_no_file_found), Toast.LENGTH_LONG
                    ).show()
                })
                return
            }
            val file = fileList[0]
            logInfo("BackupRestoreOptionsFragment", "googleDriveRestore backup file name:${file.name}")

            val downloadedFilePath =
                requireContext().filesDir.toString() + "/" + file.name
            val downloadedFile = java.io.File(downloadedFilePath)
            if (downloadedFile.exists()) {
                downloadedFile.delete()
            }
            GoogleDriveHelper.downloadFile(
                requireContext(),
                user,
                downloadedFilePath,
                file.id
            )
            this.startRestore(downloadedFilePath)
        }
    } catch (e: UserRecoverableAuthIOException) {
        e.printStackTrace()
        logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: ${e}")
        // Other exception types are not caught and propagate to the caller.
        drivePermissionLauncher.launch(e.intent)
    }
}
