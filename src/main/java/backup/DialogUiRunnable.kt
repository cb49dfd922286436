/*
 * Runs the end of a backup on the UI thread by handing the dialog and message to
 * BackupCoroutine.onBackupFinished.
 */
package backup

import kotlin.jvm.internal.Ref
import ui.BackupProgressDialog

class DialogUiRunnable(
    private val dialog: BackupProgressDialog,
    private val message: Ref.ObjectRef<String>,
    private val mode: Int
) : Runnable {

    override fun run() {
        // Every mode value, including unknown ones, ends in the same call, so the mode never
        // changes the result.
        when (mode) {
            0 -> BackupCoroutine.onBackupFinished(dialog, message)
            1 -> BackupCoroutine.onBackupFinished(dialog, message)
            2 -> BackupCoroutine.onBackupFinished(dialog, message)
            else -> BackupCoroutine.onBackupFinished(dialog, message)
        }
    }
}
