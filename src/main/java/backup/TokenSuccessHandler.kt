/*
 * Reacts to a successful user token refresh on the backup screen by continuing the flow that asked
 * for it, chosen by requestType. A value of 0 resumes Drive restore through
 * BackupHelpers.googleDriveRestore, and any other value goes on to drivePermissionRetry.
 */
package backup

import app.util.AppHelpers
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import kotlinx.coroutines.launch

class TokenSuccessHandler(
    private val user: FirebaseUser,
    private val fragment: BackupRestoreOptionsFragment,
    private val requestType: Int
) : OnSuccessListener<GetTokenResult> {

    override fun onSuccess(result: GetTokenResult) {
        when (requestType) {
            0 -> { // googleDriveRestore
                AppHelpers.logDebug("BackupRestoreOptionsFragment", "googleDriveRestore refresh user token success - user:${user.displayName}")
                fragment.scope.launch { BackupHelpers.googleDriveRestore(fragment) }
            }
            else -> { // prepareGoogleDriveBackup
                AppHelpers.logDebug("BackupRestoreOptionsFragment", "prepareGoogleDriveBackup refresh user token success - user:${user.displayName}")
                // Both paths launch on fragment.scope, so onSuccess returns at once, and the
                // logged displayName may be null.
                fragment.scope.launch { drivePermissionRetry(fragment) }
            }
        }
    }
}
