/*
 * Pairs a BackupRestoreOptionsFragment with drive, account, backup file, file-id and result slots
 * plus an integer label, all null or zero at first.
 */
package backup

import java.io.Serializable
import java.util.ArrayList

internal class UploadBackupFileCoroutine(val owner: BackupRestoreOptionsFragment) {
    var driveService: Any? = null
    var driveFile: Any? = null
    var accountName: Serializable? = null
    var backupFileName: Serializable? = null
    var backupFile: Serializable? = null
    var fileIds: ArrayList<*>? = null
    var suspendResult: Any? = null
    var label: Int = 0
}
