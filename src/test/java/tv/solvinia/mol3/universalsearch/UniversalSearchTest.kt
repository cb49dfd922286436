/*
 * Checks the universal search under Robolectric against a portal that XtreamAccount starts and
 * adds. The test builds UsActivity, finds the nav host and its status bar fragment, and runs each
 * query in two steps. First, search types the query and fires the search action. Then
 * idleUntilLoaded polls the fragment tree until the Live tab's state is Loaded for that same
 * query. The Loaded state and the bound views are then read directly. The portal is stopped in the
 * finally block, whether or not the assertions pass.
 */
package tv.solvinia.mol3.universalsearch

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import app.livesearch.LiveModuleFragment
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
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.live.ChannelItemView
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment
import ui.model.PayloadWrapper

/**
 * The universal search as the live screen's search opens it (LiveActivity.showSearch), with the
 * portal's Xtream account added: a query typed in the bar lists, on the Live tab, the group and
 * channel whose name holds it; a query that matches nothing leaves the tab with its empty text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class UniversalSearchTest {

    @Test
    fun queryListsMatchingChannelAndNoMatchShowsEmptyText() {
        // Started outside the try, so the finally block only runs stop on a portal that actually
        // started.
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The account is added before the activity is built.
            XtreamAccount.add(portal)

            // setup() takes the activity through create, start and resume before any fragment
            // lookup.
            val activity = Robolectric.buildActivity(UsActivity::class.java, Intent(app, UsActivity::class.java)).setup().get()
            idle()
            // Both casts throw ClassCastException if these ids hold fragments of other types.
            val host = activity.supportFragmentManager.findFragmentById(R.id.search_nav_host) as UsHostFragment
            val bar = host.childFragmentManager.findFragmentById(R.id.search_status_bar) as UsStatusBarFragment

            search(bar, "arena")
            // Waiting for the query to match, not just for any Loaded state, keeps an earlier
            // state from being read.
            val live = idleUntilLoaded(host, "arena")
            // This cast holds because idleUntilLoaded returned only once the state was Loaded for
            // this query.
            val rows = (live.getStateHolder().state.value as SearchModuleViewModel.LoadedState.Loaded).results
            // One row per matching group; only the Sports group is expected for "arena".
            assertEquals(listOf("Sports"), rows.map { it.payload.title })
            // The row's column adapter can fill after the row exists, so this waits for at least
            // one item.
            idleUntil { rows[0].columnAdapter.size() > 0 }
            // Each column item is unwrapped from PayloadWrapper to its LiveItem. An item of any
            // other type throws here.
            val channels = (0 until rows[0].columnAdapter.size())
                .map { ((rows[0].columnAdapter.get(it) as PayloadWrapper).columnPayload.payload as ChannelItemView.LiveItem).channel.name }
            assertEquals(listOf("Sport Arena"), channels)
            // With results present, both the empty text and the spinner must be gone.
            assertEquals(View.GONE, live.binding.emptyText.visibility)
            assertEquals(View.GONE, live.binding.progressBar.visibility)

            // The same bar is reused. Matching on "zzz" stops the still-present "arena" state from
            // ending the wait.
            search(bar, "zzz")
            val none = idleUntilLoaded(host, "zzz")
            // An empty result list is what makes the empty text visible.
            assertTrue((none.getStateHolder().state.value as SearchModuleViewModel.LoadedState.Loaded).results.isEmpty())
            assertEquals(View.VISIBLE, none.binding.emptyText.visibility)
        } finally {
            portal.stop()
        }
    }

    /**
     * Sets the text first, then fires IME_ACTION_SEARCH, as a user types and then presses search.
     * The idle lets the posted work run.
     */
    private fun search(bar: UsStatusBarFragment, query: String) {
        bar.binding.queryInput.setText(query)
        bar.binding.queryInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    /** The Live tab's page of the results screen once its state holds the rows for [query]. */
    private fun idleUntilLoaded(host: UsHostFragment, query: String): LiveModuleFragment {
        // Assigned inside the polling lambda so the last fragment found can be returned.
        var live: LiveModuleFragment? = null
        idleUntil {
            // Each step of the chain is null-safe. If a fragment is not there yet, the poll just
            // yields false and tries again.
            val result = host.childFragmentManager.findFragmentById(R.id.search_nav_host)
                ?.childFragmentManager?.fragments?.filterIsInstance<UsResultFragment>()?.firstOrNull()
            live = result?.childFragmentManager?.fragments?.filterIsInstance<LiveModuleFragment>()?.firstOrNull()
            val state = live?.getStateHolder()?.state?.value
            // The query check ties the Loaded state to the search just made.
            state is SearchModuleViewModel.LoadedState.Loaded && state.searchable.query == query
        }
        // If the wait ends without a match, live can still be null, and this throws.
        return live!!
    }
}
