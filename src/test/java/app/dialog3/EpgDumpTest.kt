/*
 * Stores one programme directly through the EPG DAO, registers a cache folder as a mounted USB
 * storage, and fires the debug menu item. Once the menu closes, it opens the copied database
 * read-only and checks that the row came through.
 */
package app.dialog3

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.storage.StorageManager2
import device.formuler.util.storage.StorageInfo
import epg3.EpgEntity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The main menu's debug item 100 copies the EPG database to the first USB storage, under
 * mol3/<time>-epg.db, with every stored programme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class EpgDumpTest {

    @Test
    fun debugItemDumpsEpgDatabaseToUsb() {
        val app = RuntimeEnvironment.getApplication()
        // Marks first run as done before any activity is built.
        FirstRun.done(app)
        val start = 1_700_000_000_000L
        // The insert runs on its own thread and is joined, so the row is stored before the live
        // screen starts.
        kotlin.concurrent.thread {
            // The programme spans start to start + 1,800,000 ms (30 minutes); its id is built from
            // channel, start and end.
            MolProvider.getEpgDb().epgDao().insertAll(listOf(
                EpgEntity("1_newsone.stub_${start}_${start + 1_800_000L}", 1, 101L, "", "newsone.stub", "Morning Bulletin",
                    "Headlines and weather.", start, start + 1_800_000L, 0, "", 4, 0L)))
        }.join()
        // A USB stick as the storage manager lists a mounted one.
        val usb = File(app.cacheDir, "usb").apply { mkdirs() }
        // The storage is added straight to the manager's list, so the dump's target is this cache
        // folder.
        StorageManager2.Holder.instance.storageInfos.add(StorageInfo(1, "USB", usb.path, 0, 0, 0, 1, "usb1"))

        val live = Robolectric.buildActivity(LiveActivity::class.java).setup().get()
        live.showMainMenu(null)
        idle()
        val menu = live.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialogFragment
        // Calls the click listener directly with item id 100 rather than clicking a row; the other
        // data fields are not used for the dump.
        MainMenuClickListener(menu).onItemClicked(null, CategoryListData(100, 0, "EPG"), null, null)
        // The menu's removal is taken as the sign that the copy is written.
        idleUntil { live.supportFragmentManager.findFragmentByTag("MainMenuFragment") == null }

        // single() fails if mol3 holds no file or more than one ending in -epg.db.
        val dump = File(usb, "mol3").listFiles()!!.single { it.name.endsWith("-epg.db") }
        // Both the database and the cursor are closed by use, even when an assertion fails.
        SQLiteDatabase.openDatabase(dump.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT epg_name, start_time_ms FROM epg WHERE epg_channel_id = ?", arrayOf("newsone.stub")).use { c ->
                assertTrue(c.moveToFirst())
                assertEquals("Morning Bulletin", c.getString(0))
                // Matching the start time exactly shows the millisecond value was copied
                // unchanged.
                assertEquals(start, c.getLong(1))
            }
        }
    }
}
