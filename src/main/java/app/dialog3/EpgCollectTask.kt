package app.dialog3

import android.view.View
import app.screen.AppUtils
import java.io.File
import kotlinx.coroutines.AppUtils as FileUtils
import tv.solvinia.molprovider.module.db.epg.EpgDatabase

/**
 * Copies the EPG database into a new timestamped file under <storage>/mol3. When done, it hides
 * the loading bar and dismisses the menu on the UI thread.
 */
class EpgCollectTask(private val menu: MainMenuDialogFragment, private val storagePath: String) : Runnable {

    override fun run() {
        val folder = File("$storagePath/mol3")
        if (!folder.exists()) {
            folder.mkdir()
        }
        // The database's journal files go along, so the copy opens with every committed row.
        val target = "${folder.path}/${System.currentTimeMillis()}-epg.db"
        val source = "${EpgDatabase.databasePath}/epg.db"
        FileUtils.copyFile(source, target)
        FileUtils.copyFile("$source-wal", "$target-wal")
        FileUtils.copyFile("$source-shm", "$target-shm")

        val activity = menu.activity ?: return
        activity.runOnUiThread {
            menu.loadingBar?.visibility = View.GONE
            AppUtils.showToastText(activity, 0, "end - file path:$target")
            menu.dismissMenu2()
        }
    }
}
