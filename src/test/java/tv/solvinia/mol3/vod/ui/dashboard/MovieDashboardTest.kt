/*
 * Opens the movies dashboard as the main menu does, through StreamActivity with stream type
 * "movie", against a portal that XtreamAccount starts and adds. It waits for the Action and Comedy
 * category names, selects Action in the header grid, and polls the content grid until its card
 * titles are exactly the two Action movies in order. The VodAccount helpers do all the waiting,
 * and each failed wait reports the screen's texts or grids. The portal is stopped in finally.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.mol3.XtreamAccount
import android.content.Intent
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.ui.StreamActivity

/** The movies dashboard as the main menu opens it: the portal's movie categories, and a category's movies. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MovieDashboardTest {

    @Test
    fun showsCategoriesAndTheirMovies() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(app, StreamActivity::class.java)
                .putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "movie")
            val activity = Robolectric.buildActivity(StreamActivity::class.java, intent).setup().get()
            val root = activity.window.decorView
            // Polls for up to 90 seconds, letting the main looper run 100 ms per round.
            VodAccount.idleUntil(describe = { VodAccount.texts(root) }) { VodAccount.shownWithText(root, "Action") != null }
            // Checked once without waiting, since the header binds its categories together with
            // Action.
            assertNotNull(VodAccount.shownWithText(root, "Comedy"))
            // Moving down the header to the Action category shows its movies.
            val host = activity.supportFragmentManager.findFragmentById(tv.solvinia.mol3.real3.R.id.stream_nav_host)!!
                .childFragmentManager.fragments.filterIsInstance<DashboardHostFragment>().single()
            val header = host.childFragmentManager.fragments.filterIsInstance<dashboard2.DashboardHeaderFragment>().single()
            // single throws if Action is missing or appears twice in the header.
            val action = (0 until header.stemAdapter.size()).single {
                (header.stemAdapter.get(it) as? DashboardHostViewModel.Category2.PayloadCategory)?.payload?.category?.title == "Action"
            }
            // Selected once here. The looper time that idleUntil lets pass covers the half-second
            // hold that loads the category.
            header.stemGridPresenter.gridView.setSelectedPosition(action)
            // The movie cards of the category, in the portal's order (their titles show once a poster loads).
            val grid = root.findViewById<android.view.ViewGroup>(tv.solvinia.mol3.real3.R.id.dashboard_content_grid_view)
            // List equality, so the order and count of the cards both matter. The grids' state is
            // the failure message.
            VodAccount.idleUntil(describe = { VodAccount.grids(root) }) { VodAccount.cardTitles(grid) == listOf("Fast Road", "Night Watch") }
            // Only logs the shown texts; nothing is asserted here.
            println("screen: " + VodAccount.texts(root))
        } finally {
            portal.stop()
        }
    }
}
