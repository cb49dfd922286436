/*
 * Drives the universal search screen the way a user would, then follows its launch into the stream
 * search screen. The test starts UsActivity from a throwaway caller and types a query. It then
 * polls through nested fragment managers until the movie module reports a loaded result for that
 * query, and checks the account row and its columns. The movie's card is found by a recursive walk
 * of the view tree (cardNamed with hasText). Clicking it records an intent, which is replayed into
 * StreamSearchActivity; the test then waits for that screen's view model to load the stream. The
 * portal is stopped in finally even when an assertion fails.
 */
package tv.solvinia.mol3.vod.ui.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.navigation.fragment.NavHostFragment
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
import search.result.SearchModuleFragment
import search.result.SearchModuleViewModel
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment
import tv.solvinia.stream.model.Stream
import ui.model.ModuleType
import ui.model.PayloadWrapper

/**
 * VOD stream search as the movie dashboard's search option opens it (UsActivity on the Movie tab),
 * with the portal's Xtream account added: a query lists the account's row with the movie whose
 * name holds it; picking the movie opens StreamSearchActivity on that stream, which loads its
 * details from the portal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class StreamSearchTest {

    @Test
    fun movieQueryListsMovieAndPickOpensItsSearchScreen() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            XtreamAccount.add(portal)

            // The bare Activity only serves to launch from: Robolectric records the intent that
            // UsActivity.start builds, and the search screen is then built from that exact intent.
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            UsActivity.start(caller, ModuleType.MOVIE)
            val search = Robolectric.buildActivity(UsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            // Fragments in the nav host are added on the main looper, so the lookups below need it
            // to run first.
            idle()
            val host = search.supportFragmentManager.findFragmentById(R.id.search_nav_host) as UsHostFragment
            val bar = host.childFragmentManager.findFragmentById(R.id.search_status_bar) as UsStatusBarFragment
            bar.binding.queryInput.setText("road")
            // Setting the text alone does not search; the search editor action is what submits the
            // query.
            bar.binding.queryInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

            // A var is used so that the fragment found on the last poll is still available after
            // idleUntil returns.
            var movies: SearchModuleFragment? = null
            idleUntil {
                // The result fragment sits two fragment managers below the host, and each step is
                // null-safe because these fragments appear over several looper turns.
                val result = host.childFragmentManager.findFragmentById(R.id.search_nav_host)
                    ?.childFragmentManager?.fragments?.filterIsInstance<UsResultFragment>()?.firstOrNull()
                movies = result?.childFragmentManager?.fragments?.filterIsInstance<SearchModuleFragment>()
                    ?.firstOrNull { it.getModule() == ModuleType.MOVIE }
                val state = movies?.getStateHolder()?.state?.value
                // Matching the query as well keeps a Loaded state for some other query from ending
                // the wait.
                state is SearchModuleViewModel.LoadedState.Loaded && state.searchable.query == "road"
            }
            val rows = (movies!!.getStateHolder().state.value as SearchModuleViewModel.LoadedState.Loaded).results
            assertEquals(listOf("Alice"), rows.map { it.payload.title })
            val columns = rows[0].columnAdapter
            // A row's columns are filled after the row itself is loaded, so they are polled for
            // separately.
            idleUntil { columns.size() > 0 }
            val found = (0 until columns.size()).map { ((columns.get(it) as PayloadWrapper).columnPayload.payload as Stream).streamName }
            assertEquals(listOf("Fast Road"), found)

            // The user picks the movie's card.
            var card: View? = null
            // Item views are bound after their adapter is filled, so the card is polled for until
            // it is laid out.
            idleUntil { card = cardNamed(movies!!.requireView(), "Fast Road"); card != null }
            card!!.performClick()
            val intent = shadowOf(search).nextStartedActivity
            assertEquals(StreamSearchActivity::class.java.name, intent.component?.className)

            val screen = Robolectric.buildActivity(StreamSearchActivity::class.java, intent).setup().get()
            idle()
            val nav = screen.supportFragmentManager.findFragmentById(R.id.stream_nav_host) as NavHostFragment
            assertEquals(R.id.nav_fragment_stream_search, nav.navController.currentDestination?.id)
            val hostFragment = nav.childFragmentManager.primaryNavigationFragment as StreamSearchHostFragment
            idleUntil { hostFragment.viewModel.uiState.value.loadedStream is StreamSearchHostViewModel.LoadState.LoadedState }
            assertEquals("Fast Road", hostFragment.viewModel.uiState.value.selectedStream.streamName)
        } finally {
            portal.stop()
        }
    }

    /** The item view of a result row that shows [name]. */
    private fun cardNamed(root: View, name: String): View? {
        // The search stops at a HorizontalGridView and looks only at its direct children, so a
        // match returns the whole item view rather than the TextView inside it.
        if (root is HorizontalGridView) {
            return (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { hasText(it, name) }
        }
        // Because forEach is inline, this return exits cardNamed at the first match; a grid with
        // no match yields null and the loop moves on to the next sibling.
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> cardNamed(root.getChildAt(i), name)?.let { return it } }
        return null
    }

    /**
     * A match needs the whole text to be equal, found depth-first; "Road" would not match "Fast
     * Road".
     */
    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
