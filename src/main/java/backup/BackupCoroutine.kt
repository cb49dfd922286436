package backup

import android.view.View
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.lingala.zip4j.exception.ZipException
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.real3.R
import app.screen.Logger2
import app.prefs.Preferences
import ui.BackupProgressDialog
import app.galvenia.GalveNiaMgr
import live.db.coroutines.LiveDbMgr
import vod.db.VodDbCompanion
import java.io.File
import kotlin.jvm.internal.Ref

class BackupCoroutine(
    private val fragment: BackupRestoreOptionsFragment,
    private val dialog: BackupProgressDialog,
    private val dirPath: String
) {

    /** The backup reads the databases and writes files, so it runs off the main thread. */
    suspend fun run() = withContext(Dispatchers.IO) { backup() }

    private suspend fun backup() {
        val servers = MolProvider.getEtcDatabase().serverDao().getAll()
        // Nothing to back up without servers or with only a single server of type 8192
        if (servers.isEmpty() ||
            (servers.size == 1 && servers[0].serverType == 8192)
        ) {
            dialog.activity?.runOnUiThread(androidx.activity.PostedAction(dialog, 28))
            return
        }

        // The "molxyz" prefix matches the cleanup filter below. The old files are listed before
        // the new one is built and deleted only after it is, so it is never deleted and a failed
        // build keeps them.
        val backupFilePath = "$dirPath/molxyz_${System.currentTimeMillis()}"
        Logger2.logInfo(
            "BackupRestoreOptionsFragment",
            "startBackup new backupFilePath:$backupFilePath"
        )
        val list = ArrayList<RestoreDialog.BackupObj>()
        list.add(RestoreDialog.BackupObj("etc.json", GalveNiaMgr.buildBackupJson()))
        list.add(RestoreDialog.BackupObj("live.json", LiveDbMgr.backupOptions()))
        list.add(RestoreDialog.BackupObj("vod.json", VodDbCompanion.BackupJsonBuilder.buildBackupJson()))
        list.add(RestoreDialog.BackupObj("mol.json", fragment.molAppBackup()))
        try {
            val listFiles = File(dirPath).listFiles()
            // The `!!` throws when dirPath cannot be listed. The catch below takes it, no zip is
            // built, and the finally reports failure.
            val listFiles2 = listFiles!!
            val arrayList2 = ArrayList<File>()
            for (file in listFiles2) {
                if (file.name.startsWith("molxyz", false)) {
                    arrayList2.add(file)
                }
            }
            fragment.buildBackupZip(
                backupFilePath,
                list
            )
            // Only the newest backup is kept in the directory
            for (file in arrayList2) {
                Logger2.logInfo("BackupRestoreOptionsFragment", "startBackup delete old file:${file.name}")
                file.delete()
            }
        } catch (e: ZipException) {
            e.printStackTrace()
            Logger2.logError2(
                "BackupRestoreOptionsFragment",
                "startBackup zipException ${e.type}"
            )
        } catch (e2: Exception) {
            e2.printStackTrace()
            Logger2.logError2("BackupRestoreOptionsFragment", "startBackup exception $e2")
        } finally {
            // Success depends only on whether the output file exists, not on whether an exception
            // was caught.
            val file2 = File(backupFilePath)
            val message = Ref.ObjectRef<String>()
            if (!file2.exists()) {
                message.element = dialog.getString(R.string.backup_fail_msg)
            } else {
                Preferences.setIntPref(1, "pref_report_use_backup")
                // The progress dialog stays up for 2 s before the success message.
                delay(2000L)
                message.element = dialog.getString(R.string.backup_success_msg)
            }
            // With no activity attached, no toast is shown and the dialog is not dismissed.
            dialog.activity?.runOnUiThread(DialogUiRunnable(dialog, message, 0))
        }
    }

    companion object {
        /**
         * Touches views, so callers must be on the UI thread.
         */
        fun onBackupFinished(dialog: BackupProgressDialog, message: Ref.ObjectRef<String>) {
            dialog.loadingLayout.visibility = View.GONE
            Toast.makeText(dialog.activity, message.element, 0).show()
            dialog.dismiss()
        }
    }
}
