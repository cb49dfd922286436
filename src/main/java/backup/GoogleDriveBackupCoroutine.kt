package backup

import app.dialog3.TwoButtonDialog

internal suspend fun BackupRestoreOptionsFragment.googleDriveBackup(dlg: TwoButtonDialog) {
    val s = uploadBackupFileToGoogleDrive()
    // Skipped when the fragment no longer has an activity, so nothing is shown.
    dlg.activity?.runOnUiThread { onDriveUploadFinish(dlg, s) }
}
