/*
 * Checks that the signed-in Firebase user has Google Drive permission and then shows the backup
 * confirmation dialog. A recoverable auth error launches its intent through the fragment's
 * permission launcher so the user can grant access. Any other error, including a
 * NullPointerException when no user is signed in, posts an error toast to the UI thread.
 */
package backup

import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import analytics.FirebaseManager
import app.screen.Logger2

class DrivePermissionRetry(private val fragment: BackupRestoreOptionsFragment) {

    suspend fun run() {
        try {
            FirebaseManager.getCurrentUser()!!.let {
                fragment.checkGoogleDrivePermission(it)
                // Reached only when the permission check returned without throwing.
                fragment.showBackupConfirmDialog()
            }
        } catch (e: UserRecoverableAuthIOException) {
            Logger2.logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: $e")
            e.printStackTrace()
            // The user has to grant Drive access before the backup can go on
            fragment.drivePermissionLauncher.launch(e.intent)
        } catch (e: UserRecoverableAuthException) {
            Logger2.logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: $e")
            e.printStackTrace()
            fragment.drivePermissionLauncher.launch(e.intent)
        } catch (e: Exception) {
            Logger2.logError2("BackupRestoreOptionsFragment", "Google Drive Permission error: $e")
            e.printStackTrace()
            fragment.requireActivity().runOnUiThread(ErrorToastRunnable(fragment, 7))
        }
    }
}
