/*
 * Registers two storage entries with StorageManager2, has StorageUtils check them, then picks the
 * second through Settings. It checks both the record selection's path and the text the row shows.
 * Settings rows are found by id through getPosition, while the dialog's rows are found by index.
 */
package settings

import android.widget.TextView
import app.dialog.list.ListDialog
import app.screen.StorageUtils
import app.storage.StorageManager2
import device.formuler.util.storage.StorageInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.setting.SettingsScreen.list

/**
 * Settings > DVR options > Recording storage location: with two drives connected, the one chosen
 * in the storage list becomes the path recordings are written to, and the row shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class DvrStorageTest {

    @Test
    fun chosenDriveBecomesTheRecordingPath() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        // Both entries point at real directories under filesDir, so their paths exist on disk.
        val first = File(app.filesDir, "usb1").apply { mkdirs() }
        val second = File(app.filesDir, "usb2").apply { mkdirs() }
        StorageManager2.InstanceHolder.instance.storageInfos.add(StorageInfo(1, "Stick", first.path, 0, 0, 0, 0, "usb1"))
        StorageManager2.InstanceHolder.instance.storageInfos.add(StorageInfo(1, "Drive", second.path, 0, 0, 0, 0, "usb2"))
        // The check runs on the list before the settings screen is opened.
        StorageUtils.checkRecordStorage(StorageManager2.InstanceHolder.instance.storageInfos)

        val activity = SettingsScreen.open(app)
        val root = list(activity)
        clickRow(root.getVerticalGridView(), root.getPosition(DVR_ID))
        val dvr = list(activity) as DvrOptionsFragment
        clickRow(dvr.getVerticalGridView(), dvr.getPosition(RECORD_PATH_ID))

        val dialog = activity.supportFragmentManager.findFragmentByTag("MultiLineListDialog") as ListDialog
        // Index 1 picks the second drive, provided the dialog lists the drives in the order they
        // were added.
        clickRow(dialog.gridView, 1)

        // The selection must hold the chosen drive's path, not just its name.
        assertEquals(second.path, StorageUtils.getRecordSelection().path)
        val row = dvr.getVerticalGridView().findViewHolderForAdapterPosition(dvr.getPosition(RECORD_PATH_ID))!!.itemView
        // findViewsWithText matches text containing the string, ignoring case, so any view showing
        // the chosen drive's name in parentheses is collected.
        val texts = ArrayList<android.view.View>().also { row.findViewsWithText(it, "(Drive)", android.view.View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, texts.filterIsInstance<TextView>().size)
    }

    /**
     * Rows are addressed by id rather than by position, so adding or reordering rows does not move
     * the targets.
     */
    companion object {
        /** SettingsRootFragment's DVR options row and DvrOptionsFragment's recording storage row. */
        private const val DVR_ID = 101
        private const val RECORD_PATH_ID = 2001
    }
}
