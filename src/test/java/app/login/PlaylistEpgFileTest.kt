/*
 * Fills in the add-playlist form, picks an XMLTV file through the file manager behind the EPG
 * row's folder button, and checks that the picked path is saved as the first EPG URL and then read
 * for programmes. The stub portal serves the M3U playlist and also provides the guide text, which
 * is copied to external storage first. The file manager activity is built from the intent the form
 * started. Its result is then handed back by hand, because Robolectric does not deliver results
 * between activities by itself.
 */
package app.login

import android.os.Environment
import android.view.View
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.browse.FileBrowseFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.filemanager.FileManagerActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The add-playlist form's EPG URL row with an XMLTV file picked in the file manager (its folder button): the
 * file's path is stored as the playlist's EPG URL and the first EPG load stores the programmes read from the file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class PlaylistEpgFileTest {

    @Test
    fun epgFilePickedIsRead() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            // A guide saved on the device: the portal's News category.
            val folder = File(Environment.getExternalStorageDirectory(), "Guides").apply { mkdirs() }
            // The file holds exactly what the portal serves for category 1, the News guide, so the
            // programme checked at the end must have come from this file.
            val guide = File(folder, "guide.xml").apply { writeText(URL(portal.baseUrl + "/epg.xml?category_id=1").readText()) }

            val activity = openContentManager(3).get()
            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as PlaylistServerForm
            form.serverNameLayout.text = "Carol"
            form.urlLayout.text = portal.baseUrl + "/playlist.m3u"
            form.epgUrlItems.single().findViewById<View>(R.id.image_button_folder_add_server_item).performClick()

            // The file manager: Internal Storage > Guides > guide.xml.
            val pick = shadowOf(activity).nextStartedActivityForResult
            // Building the activity from the captured intent gives the file manager whatever
            // extras the form set for a pick.
            val manager = Robolectric.buildActivity(FileManagerActivity::class.java, pick.intent).setup().get()
            idle()
            val browser = manager.supportFragmentManager.findFragmentByTag("leanBackGuidedStepSupportFragment") as FileBrowseFragment
            // Each title is looked up in the browser's current actions. The idle after each click
            // lets the next folder's listing load before the next lookup, which would otherwise
            // find no such title.
            for (title in listOf("Internal Storage", "Guides", "guide.xml")) {
                browser.onGuidedActionClicked(browser.actions.first { it.title == title })
                idle()
            }
            // This passes the file manager's result code and intent back to the content manager,
            // the same as finishing it would on a device, so the form's row receives the path.
            shadowOf(activity).receiveResult(pick.intent, shadowOf(manager).resultCode, shadowOf(manager).resultIntent)
            idle()
            assertEquals(guide.path, form.epgUrlItems.single().text)

            form.requireView().findViewById<View>(R.id.button_edit_server_update).performClick()
            idleUntil { connectResult(activity) != null }
            val stored = MolProvider.getServerManager().getAllServerEntity().single { it.name == "Carol" }
            assertEquals(guide.path, stored.playlistEpgUrl1)
            // A last-success time above zero marks a finished EPG load for this server; Room
            // queries go through offMain because they must not run on the main thread.
            idleUntil { (offMain { MolProvider.getEpgDb().epgUpdateDao().findByServerId(stored.id) }?.lastSuccessEpgUpdateTimeMs ?: 0L) > 0L }
            // newsone.stub is a channel the News guide covers, so "World Report" there shows that
            // the file was parsed into the EPG database.
            assertTrue(offMain { MolProvider.getEpgDb().epgDao().getByServerChannel(stored.id, "newsone.stub") }.any { it.epgName == "World Report" })
        } finally {
            portal.stop()
        }
    }
}
