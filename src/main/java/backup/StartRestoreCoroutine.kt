/*
 * Awaits the two restore jobs in order and moves the dialog to state 7 and then 8 only when each
 * job returns its own success status. It then sets progress to 50 and starts registering the
 * servers read back from the database, beginning with the first. Any failure status, or an empty
 * server list, is shown on the UI thread and ends the restore.
 */
package backup

import kotlinx.coroutines.Deferred
import app.prefs.Preferences
import tv.solvinia.molprovider.module.db.MolProvider
import util.AppLog

internal suspend fun start(dialog: RestoreDialog, step1Job: Deferred<RestoreDialog.RestoreStatus>, step2Job: Deferred<RestoreDialog.RestoreStatus>) {
    val step1Result = step1Job.await()
    AppLog.log("RestoreDialog", "startRestore step1Job result:$step1Result")
    if (step1Result != RestoreDialog.RestoreStatus.SUCCESS_STEP1) {
        dialog.requireActivity().runOnUiThread { dialog.showRestoreFail(step1Result) }
        return
    }
    dialog.state = 7
    val step2Result = step2Job.await()
    AppLog.log("RestoreDialog", "startRestore step2Job result:$step2Result")
    if (step2Result != RestoreDialog.RestoreStatus.SUCCESS_STEP2) {
        dialog.requireActivity().runOnUiThread { dialog.showRestoreFail(step2Result) }
        return
    }
    dialog.state = 8
    dialog.updateProgress(50)

    dialog.serverList = MolProvider.getEtcDatabase().server().getAll()
    AppLog.log("RestoreDialog", "startRestore server size: ${dialog.serverList.size}")

    Preferences.setIntPref(1, "pref_report_use_restore")

    if (dialog.serverList.isNotEmpty()) {
        // The remaining half of the progress bar is shared among the servers
        dialog.progressPerServer = (50 / dialog.serverList.size)
        AppLog.log("RestoreDialog", "startRestore registerProgressValue: ${dialog.progressPerServer}")
        dialog.registerServerIndex = 0
        dialog.registerServer(dialog.serverList[0])
    } else {
        val failResult = RestoreDialog.RestoreStatus.FAIL_EMPTY_SERVER
        dialog.requireActivity().runOnUiThread { dialog.showRestoreFail(failResult) }
    }
}
