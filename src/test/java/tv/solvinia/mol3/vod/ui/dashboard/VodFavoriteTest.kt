/*
 * Stars a movie from its detail and checks that the movies dashboard's Favourite category then
 * lists it, and only it. VodAccount opens the Action category, opens Night Watch and presses the
 * Favorite action. The test waits until the Detail reports it is a favourite, finishes the
 * activity, reopens the dashboard and selects the Favourite category. The card titles must then
 * equal that one movie. The portal is stopped in finally.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import android.view.ViewGroup
import app.presenters.ActionPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * The star on a movie's detail adds it to the favourites; the movies dashboard's Favourite
 * category then lists it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class VodFavoriteTest {

    @Test
    fun starredMovieIsListedUnderFavourites() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            val root = activity.window.decorView
            // press = true opens the detail rows that hold the Favorite action.
            val detail = VodAccount.openCard(activity, "Night Watch", press = true)
            VodAccount.pressAction(root, ActionPresenter.Action.Favorite::class.java)
            // Blocks on the suspending isFavorite each poll until the star is stored.
            VodAccount.idleUntil(describe = { "not stored" }) { kotlinx.coroutines.runBlocking { detail.isFavorite() } }
            activity.finish()
            // Lets the finish run before the second activity opens.
            VodAccount.idle()

            // Back in the movies: the Favourite category lists the starred movie only.
            val again = VodAccount.openCategory("movie", "Action")
            val header = VodAccount.dashboardHost(again).childFragmentManager.fragments
                .filterIsInstance<dashboard2.DashboardHeaderFragment>().single()
            // single fails unless exactly one Favourite category is in the header.
            val index = (0 until header.stemAdapter.size()).single {
                header.stemAdapter.get(it) is DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory
            }
            // Selected once. Unlike the series test, this does not reselect if the header moves.
            header.stemGridPresenter.gridView.setSelectedPosition(index)
            val grid = again.window.decorView.findViewById<ViewGroup>(R.id.dashboard_content_grid_view)
            // Exact equality, so any second favourite card fails the wait.
            VodAccount.idleUntil(describe = { VodAccount.cardTitles(grid) }) { VodAccount.cardTitles(grid) == listOf("Night Watch") }
            println("screen: " + VodAccount.texts(again.window.decorView))
            // Repeats the waited-for condition as an explicit assertion.
            assertEquals(listOf("Night Watch"), VodAccount.cardTitles(grid))
        } finally {
            portal.stop()
        }
    }
}
