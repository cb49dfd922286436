package backup

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.widget.TextView
import app.dialog3.TwoButtonDialog
import app.prefs.Preferences
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.setting.SettingsScreen.list
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Settings > Backup & restore with a USB stick in: Backup writes the encrypted backup onto it, and one that fails
 * keeps it; a damaged backup file is refused with the restore's failure message; the intact one, restored, brings
 * back the settings changed since and the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class BackupRestoreTest {

    @Test
    fun backupToUsbAndRestore() {
        val app = RuntimeEnvironment.getApplication()
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            FirstRun.startAlarmService(app)
            Preferences.setIntPref(10, "pref_settings_player_retry_interval")

            // A USB stick is plugged in: the volume is mounted and the system says so.
            val usb = Files.createTempDirectory("usb").toFile()
            shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
                StorageVolume("public:8,1", usb, usb, "USB drive", false, true, false, false, false, 0L,
                    UserHandle.getUserHandleForUid(0), null, "1234-ABCD", "mounted"))
            app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)))
            idle()

            // Main menu > Settings > Backup & restore > Backup > OK.
            val settings = SettingsScreen.open(app)
            clickRow(settings, 3)
            assertTrue(list(settings) is BackupRestoreOptionsFragment)
            clickRow(settings, 0)
            confirm(settings)
            idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backup_success_msg) }
            val backup = usb.listFiles()!!.single()
            assertTrue(backup.name.startsWith("molxyz_"))
            val intact = backup.readBytes()

            // The next backup fails while its zip is built (the app's staging zip can't be made): the last one stays.
            val staging = java.io.File(app.filesDir, "backup.zip").apply { mkdirs() }
            clickRow(settings, 0)
            confirm(settings)
            idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backup_fail_msg) }
            assertEquals(listOf(backup), usb.listFiles()!!.toList())
            assertTrue(staging.delete())

            // The stick's mount point cannot be listed (pulled out before the system noticed): Restore finds no backup.
            val pulled = java.io.File(usb.path + "-pulled")
            assertTrue(usb.renameTo(pulled))
            clickRow(settings, 1)
            assertEquals(app.getString(R.string.no_backup_file), ShadowToast.getTextOfLatestToast())
            assertTrue(pulled.renameTo(usb))

            // Since then the setting has changed.
            val alice = io { MolProvider.getEtcDatabase().serverDao().getAll() }.single { it.name == "Alice" }
            Preferences.setIntPref(3, "pref_settings_player_retry_interval")

            // A damaged backup (bytes changed inside the encrypted data, whose checksum then fails) is refused.
            backup.writeBytes(intact.copyOf().also { val at = it.size / 2; for (i in at until at + 16) it[i] = (it[i].toInt() xor 0x5a).toByte() })
            clickRow(settings, 1)
            confirm(settings)
            val failed = app.getString(R.string.restore) + " " + app.getString(R.string.failed)
            idleUntil { ShadowToast.getTextOfLatestToast() == failed }
            assertEquals(3, Preferences.getIntPref(5, "pref_settings_player_retry_interval"))

            // The intact one brings back the setting and the server (registered again with the portal), then
            // counts down to the app's restart.
            backup.writeBytes(intact)
            clickRow(settings, 1)
            confirm(settings)
            idleUntil {
                val dialog = settings.supportFragmentManager.findFragmentByTag("RestoreDialog") as? RestoreDialog
                dialog?.view?.findViewById<TextView>(R.id.restore_desc)?.text?.toString() ==
                    app.getString(R.string.restore_success_msg, 10)
            }
            assertTrue(io { MolProvider.getEtcDatabase().serverDao().getAll() }.any { it.name == "Alice" && it.id == alice.id })
            assertEquals(10, Preferences.getIntPref(5, "pref_settings_player_retry_interval"))
        } finally {
            portal.stop()
        }
    }

    /** OK on the confirmation dialog. */
    private fun confirm(activity: SettingsActivity) {
        val dialog = activity.supportFragmentManager.findFragmentByTag("TwoButtonDialog") as TwoButtonDialog
        dialog.requireView().findViewById<android.view.View>(R.id.first_btn).performClick()
        idle()
    }

    /** Database work, off the main thread as the app does it. */
    private fun <T> io(block: () -> T): T = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { block() }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
