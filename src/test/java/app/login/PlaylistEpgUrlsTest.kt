package app.login

import org.junit.Assert.assertEquals
import androidx.core.view.isVisible
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The add-playlist form with five EPG URLs (the add button stops at five): the playlist is stored with all five
 * and its first EPG load fetches each of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class PlaylistEpgUrlsTest {

    @Test
    fun fiveEpgUrlsStoredAndEachFetched() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            val activity = openContentManager(3).get()
            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as PlaylistServerForm
            form.serverNameLayout.text = "Bob"
            form.urlLayout.text = portal.baseUrl + "/playlist.m3u"
            val epgUrls = (1..5).map { portal.baseUrl + "/epg.xml?n=$it" }
            repeat(4) { form.epgUrlItems.last().addItemButton.performClick(); idle() }
            val items = form.epgUrlItems
            assertEquals(5, items.size)
            assertFalse(items.last().addItemButton.isVisible)
            items.forEachIndexed { i, item -> item.text = epgUrls[i] }
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()
            idleUntil { connectResult(activity) != null }

            val stored = MolProvider.getServerManager().getAllServerEntity().single { it.name == "Bob" }
            assertEquals(epgUrls, stored.run { listOf(playlistEpgUrl1, playlistEpgUrl2, playlistEpgUrl3, playlistEpgUrl4, playlistEpgUrl5) })
            idleUntil { portal.epgFileRequests().containsAll(epgUrls.map { it.removePrefix(portal.baseUrl) }) }
        } finally {
            portal.stop()
        }
    }
}
