package backup

import app.dialog3.TwoButtonDialog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun BackupRestoreOptionsFragment.googleDriveBackup(dlg: TwoButtonDialog) {
    val s = uploadBackupFileToGoogleDrive()
    // Skipped when the fragment no longer has an activity, so nothing is shown.
    dlg.activity?.runOnUiThread { onDriveUploadFinish(dlg, s) }
}

/**
 * The coroutine block that uploads the backup to Google Drive and then reports to the dialog.
 */
class GoogleDriveBackupCoroutine(
    private val fragment: BackupRestoreOptionsFragment,
    private val dialog: TwoButtonDialog,
    continuation: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.googleDriveBackup(dialog)
    }
}
