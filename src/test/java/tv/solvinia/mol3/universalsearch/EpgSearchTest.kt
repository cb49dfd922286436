/*
 * Adds an account from a locally started portal, loads its guide, opens the universal search on
 * its EPG tab and runs a programme title query. The search result fragments are nested: the
 * activity's nav host, an inner nav host, the result fragment, then the EPG module. They are
 * looked up again on each poll because they appear only as the search runs. The rows come from the
 * module's Loaded state, and their cells fill in later. For that reason the programme entries are
 * gathered by a lambda that polls, not read once. The portal is stopped in finally even when an
 * assertion fails.
 */
package tv.solvinia.mol3.universalsearch

import android.os.Looper
import android.view.inputmethod.EditorInfo
import app.live3.LiveManager
import app.search.EpgModuleFragment
import epg.EpgMgr
import hilt.base.UsHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import search.result.SearchModuleViewModel
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgItemView
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment
import ui.model.ModuleType
import ui.model.PayloadWrapper

/**
 * The universal search's EPG tab, with the portal's Xtream account added and its guide loaded (as
 * the content manager's server detail loads it): the tab has a row per day of the stored guide
 * and the "now playing" row, and a programme title query fills the rows with that programme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class EpgSearchTest {

    @Test
    fun programmeQueryListsThatProgramme() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            XtreamAccount.add(portal)
            // single throws unless exactly one server has that name.
            val server = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }
            EpgMgr.updateEpgAll(server.id)
            // The guide update runs asynchronously. Waiting up to 60 s until it is no longer
            // updating makes sure the search reads a stored guide.
            idleUntil(60_000) { !EpgMgr.isEpgUpdating() }

            // A plain activity serves only as the caller. UsActivity.start's intent is taken from
            // its shadow and then built into the real search activity.
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            UsActivity.start(caller, ModuleType.EPG)
            val activity = Robolectric.buildActivity(UsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            idle()
            val host = activity.supportFragmentManager.findFragmentById(R.id.search_nav_host) as UsHostFragment
            val bar = host.childFragmentManager.findFragmentById(R.id.search_status_bar) as UsStatusBarFragment
            bar.binding.queryInput.setText("bulletin")
            // The search action submits the query typed just before it.
            bar.binding.queryInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

            var epg: EpgModuleFragment? = null
            idleUntil(30_000) {
                val result = host.childFragmentManager.findFragmentById(R.id.search_nav_host)
                    ?.childFragmentManager?.fragments?.filterIsInstance<UsResultFragment>()?.firstOrNull()
                epg = result?.childFragmentManager?.fragments?.filterIsInstance<EpgModuleFragment>()?.firstOrNull()
                val state = epg?.getStateHolder()?.state?.value
                // The query check keeps a Loaded state left from an earlier query from ending the
                // wait.
                state is SearchModuleViewModel.LoadedState.Loaded && state.searchable.query == "bulletin"
            }
            val rows = (epg!!.getStateHolder().state.value as SearchModuleViewModel.LoadedState.Loaded).results
            // The "now playing" row is there even though the programme searched for may not be on
            // air.
            assertTrue(rows.any { it.payload.title == app.getString(R.string.now_playing) })
            val found = {
                rows.flatMap { row ->
                    (0 until row.columnAdapter.size()).mapNotNull {
                        (row.columnAdapter.get(it) as? PayloadWrapper)?.columnPayload?.payload as? EpgItemView.EpgEntry
                    }
                }
            }
            // The rows can be Loaded before their column adapters hold entries, so this waits
            // separately for at least one entry.
            idleUntil(20_000) { found().isNotEmpty() }
            // Comparing sets makes repeated entries collapse. Every entry found must be that
            // programme on that one channel.
            assertEquals(setOf("Morning Bulletin"), found().map { it.epg.name }.toSet())
            assertEquals(setOf("News One"), found().map { it.channel.name }.toSet())
        } finally {
            portal.stop()
        }
    }

    /**
     * Polls done, idling the main looper between checks with a 20 ms sleep. The final assertTrue
     * checks once more, so a condition met right at the deadline still passes; a failure there
     * means the wait timed out.
     */
    private fun idleUntil(ms: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
