/*
 * Adds a playlist with five EPG URLs and checks three things: the form allows no sixth, all five
 * are stored in order, and each one is requested during the first EPG load. The programmes from
 * the News and Sports guides are then read back for their channels, and a channel that neither
 * guide covers must have none.
 */
package app.login

import org.junit.Assert.assertEquals
import androidx.core.view.isVisible
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The add-playlist form with five EPG URLs (the add button stops at five): the playlist is stored with all five,
 * its first EPG load fetches each of them and stores the programmes of each guide (the portal's News category, then
 * its Sports category); a channel no guide lists gets none.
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
            // URLs 1 and 2 are the News and Sports guides. URLs 3 to 5 repeat News with a distinct
            // n value, so every URL differs and each one's request can be seen on its own.
            val epgUrls = listOf(portal.baseUrl + "/epg.xml?category_id=1", portal.baseUrl + "/epg.xml?category_id=2") +
                (3..5).map { portal.baseUrl + "/epg.xml?category_id=1&n=$it" }
            // The form starts with one row. Clicking the newest row's add button four times gives
            // five rows, and idling after each click attaches the new row before the next call to
            // last().
            repeat(4) { form.epgUrlItems.last().addItemButton.performClick(); idle() }
            val items = form.epgUrlItems
            assertEquals(5, items.size)
            // With five rows, the last row hides its add button, so no sixth URL can be entered.
            assertFalse(items.last().addItemButton.isVisible)
            items.forEachIndexed { i, item -> item.text = epgUrls[i] }
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()
            idleUntil { connectResult(activity) != null }

            val stored = MolProvider.getServerManager().getAllServerEntity().single { it.name == "Bob" }
            // The five rows map to playlistEpgUrl1 through playlistEpgUrl5 in the same order as
            // they were entered.
            assertEquals(epgUrls, stored.run { listOf(playlistEpgUrl1, playlistEpgUrl2, playlistEpgUrl3, playlistEpgUrl4, playlistEpgUrl5) })
            // The portal records request paths without its base URL, so the prefix is removed
            // before comparing.
            idleUntil { portal.epgFileRequests().containsAll(epgUrls.map { it.removePrefix(portal.baseUrl) }) }
            idleUntil { (offMain { MolProvider.getEpgDb().epgUpdateDao().findByServerId(stored.id) }?.lastSuccessEpgUpdateTimeMs ?: 0L) > 0L }
            val epgs = MolProvider.getEpgDb().epgDao()
            assertTrue(offMain { epgs.getByServerChannel(stored.id, "newsone.stub") }.any { it.epgName == "World Report" })
            val arena = offMain { epgs.getByServerChannel(stored.id, "arena.stub") }
            // arena.stub is listed only in the Sports guide, so it gets Sports programmes and none
            // from News.
            assertTrue(arena.any { it.epgName == "Football Live" } && arena.none { it.epgName == "World Report" })
            // No guide lists kidsfun.stub, so nothing is stored for it.
            assertTrue(offMain { epgs.getByServerChannel(stored.id, "kidsfun.stub") }.isEmpty())
        } finally {
            portal.stop()
        }
    }
}
