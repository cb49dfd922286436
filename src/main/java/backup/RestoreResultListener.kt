/*
 * Handles the outcome of a restore for the fragment. A status change shows a "restore failed"
 * toast, and success logs the fragment's pending action. When that pending action is 4, success
 * also deletes the file at filePath.
 */
package backup

import android.support.v4.media.session.LocaleAndLogHelpers
import android.widget.Toast
import tv.solvinia.mol3.real3.R
import java.io.File

class RestoreResultListener(
    private val fragment: BackupRestoreOptionsFragment,
    private val filePath: String
) : RestoreDialog.RestoreListener {

    /**
     * Every status change counts as a failure. The status value is never read, and the restore dialog is
     * closed.
     */
    override fun onStatusChanged(status: RestoreDialog.RestoreStatus) {
        Toast.makeText(
            fragment.requireActivity(),
            fragment.getString(R.string.restore) + " " + fragment.getString(R.string.failed),
            0
        ).show()
        fragment.restoreDialog?.dismiss()
    }

    override fun onSuccess() {
        val builder = StringBuilder("Restore onSuccess type:")
        LocaleAndLogHelpers.appendAndLogInfo(builder, fragment.pendingAction, "BackupRestoreOptionsFragment")
        // Any other pending action keeps the file, and a file that is already gone is skipped.
        if (fragment.pendingAction == 4) {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
