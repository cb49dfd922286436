/*
 * Handles the backup screen's sign-in and Drive permission results and its token refresh failures,
 * with requestType choosing the branch. For requestType 0 a successful sign-in with a current user
 * continues in BackupHelpers.signInResult. Any other outcome hides the settings toolbar and shows
 * an error toast. Other request types either continue Drive setup or post ErrorToastRunnable, and
 * every failure relaunches the sign-in intent.
 */
package backup

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import analytics.FirebaseManager
import app.auth.result.AuthUiResult
import app.util.AppHelpers
import com.firebase.ui.auth.FirebaseUiException
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R

class AuthResultHandler(
    private val fragment: BackupRestoreOptionsFragment,
    private val requestType: Int
) : ActivityResultCallback<Any?>, OnFailureListener {

    override fun onActivityResult(result: Any?) {
        when (requestType) {
            0 -> { // handleSignInResult
                // The cast throws ClassCastException if requestType 0 is paired with a launcher
                // whose result is not an AuthUiResult.
                val authUiResult = result as AuthUiResult
                AppHelpers.logDebug("BackupRestoreOptionsFragment", "handleSignInResult resultCode:" + authUiResult.resultCode)

                if (authUiResult.resultCode == Activity.RESULT_OK) {
                    val currentUser = FirebaseManager.getCurrentUser()
                    if (currentUser != null) {
                        FirebaseManager.printFirebaseUserInfo(currentUser)
                        fragment.scope.launch { BackupHelpers.signInResult(fragment, currentUser) }
                        // Returning here skips the error path below, so reaching it means either a
                        // non-OK result code or no current user.
                        return
                    }
                }

                // No signed-in user
                fragment.hideSettingsToolbar()
                var firebaseUiException: FirebaseUiException? = null
                // The exception stays null when there is no IdP response, and the toast then shows
                // null inside the parentheses.
                authUiResult.idpResponse?.let { response ->
                    firebaseUiException = response.error
                }
                AppHelpers.logDebug("BackupRestoreOptionsFragment", "handleSignInResult user empty - error:$firebaseUiException")
                Toast.makeText(fragment.requireContext(), "${fragment.getString(R.string.google_account_error_authorization)}($firebaseUiException)", Toast.LENGTH_SHORT).show()
            }
            else -> { // Google Drive permission result
                val result = result as ActivityResult
                AppHelpers.logDebug("BackupRestoreOptionsFragment", "Google Drive Permission type:${fragment.pendingAction}, result:${result.resultCode}")
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.scope.launch { BackupHelpers.googleAuthInit(fragment) }
                } else {
                    // Posted to the UI thread with message type 0, which shows the Drive
                    // permission toast and hides the toolbar.
                    fragment.requireActivity().runOnUiThread(ErrorToastRunnable(fragment, 0))
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        when (requestType) {
            2 -> { // googleDriveRestore
                AppHelpers.logDebug("BackupRestoreOptionsFragment", "googleDriveRestore refresh user token fail - reason:$e")
                // Both branches log different text but recover the same way, by restarting sign-in
                // from the fragment's launcher.
                fragment.signInLauncher.launch(fragment.signInIntent)
            }
            else -> { // prepareGoogleDriveBackup
                AppHelpers.logDebug("BackupRestoreOptionsFragment", "prepareGoogleDriveBackup refresh user token fail - reason:$e")
                fragment.signInLauncher.launch(fragment.signInIntent)
            }
        }
    }
}
