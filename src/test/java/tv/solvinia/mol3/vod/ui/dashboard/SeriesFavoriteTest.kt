/*
 * Stars a series from its detail and checks the two places the favourite shows up. The first is
 * the inserts into the TV provider's channel and preview_program tables that ShadowContentResolver
 * records. The second is the series dashboard's Favourite category after the screen is reopened.
 * VodAccount opens the Drama category, opens Harbour Town and presses the Favorite action. The
 * test then waits until the returned Detail reports it is a favourite before reading the recorded
 * inserts. The first activity is finished before the second one opens. The portal is stopped in
 * finally.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import android.content.ContentValues
import android.content.Intent
import android.view.ViewGroup
import app.presenters.ActionPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * The star on a series' detail adds it to the favourites: the series dashboard's Favourite
 * category lists it, and the home screen's favourite-series row (a TV provider preview channel)
 * gets a program for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class SeriesFavoriteTest {

    @Test
    fun starredSeriesIsListedUnderFavouritesAndOnTheHomeScreen() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val ctx = RuntimeEnvironment.getApplication()
            // The enum name is passed as the intent's stream type extra, as the main menu does.
            val type = app.content.ContentType2.EmptyContent2.name
            val activity = VodAccount.openCategory(type, "Drama")
            val root = activity.window.decorView
            // press = true opens the detail rows, where the Favorite action appears. The returned
            // Detail is polled next.
            val detail = VodAccount.openCard(activity, "Harbour Town", press = true)
            VodAccount.pressAction(root, ActionPresenter.Action.Favorite::class.java)
            // isFavorite suspends, so each poll blocks on it.
            VodAccount.idleUntil(describe = { "not stored" }) { kotlinx.coroutines.runBlocking { detail.isFavorite() } }

            // The home screen's favourite-series row.
            val resolver = shadowOf(ctx.contentResolver)
            // Filters every insert recorded so far by exact URI string, so the latest insert is
            // last.
            fun inserted(table: String): List<ContentValues> =
                resolver.insertStatements.filter { it.uri.toString() == "content://android.media.tv/$table" }.map { it.contentValues }
            val rowId = "${ctx.packageName}.tvseries.favorite"
            // The latest program whose intent carries channel_type 4. A missing extra reads as -1,
            // and a null intent_uri gives null, so neither one matches.
            fun program() = inserted("preview_program").lastOrNull {
                it.getAsString("intent_uri")?.let { u -> Intent.parseUri(u, Intent.URI_INTENT_SCHEME).getIntExtra("channel_type", -1) } == 4
            }
            // Waits for both the row's channel and its program, since they may be inserted at
            // different times.
            VodAccount.idleUntil(describe = { resolver.insertStatements.map { it.uri to it.contentValues } }) {
                inserted("channel").any { it.getAsString("internal_provider_id") == rowId } && program() != null
            }
            // last picks the most recent channel insert if the row was written more than once.
            val row = inserted("channel").last { it.getAsString("internal_provider_id") == rowId }
            assertEquals(ctx.getString(R.string.favorite_tv_series), row.getAsString("display_name"))
            assertEquals("Harbour Town", program()!!.getAsString("title"))
            // The program names the stream it opens.
            val id = app.filter.StreamIdentifier(android.net.Uri.parse(program()!!.getAsString("content_id")))
            assertEquals(app.content.ContentType2.EmptyContent2, id.streamType)
            val open = Intent.parseUri(program()!!.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME)
            // The program's intent must open SchemeLinkActivity.
            assertEquals(SchemeLinkActivity::class.java.name, open.component?.className)
            activity.finish()
            // Lets the finish run before the second activity is built.
            VodAccount.idle()

            // Back in the series: the Favourite category lists the starred series.
            val again = VodAccount.openCategory(type, "Drama")
            val header = VodAccount.dashboardHost(again).childFragmentManager.fragments
                .filterIsInstance<dashboard2.DashboardHeaderFragment>().single()
            // single fails if the header has no Favourite category or has more than one.
            val index = (0 until header.stemAdapter.size()).single {
                header.stemAdapter.get(it) is DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory
            }
            val stem = header.stemGridPresenter.gridView
            val grid = again.window.decorView.findViewById<ViewGroup>(R.id.dashboard_content_grid_view)
            VodAccount.idleUntil(describe = { VodAccount.cardTitles(grid) }) {
                // Reselected on every poll, because the header can move back to the category it
                // restores.
                if (stem.selectedPosition != index) stem.setSelectedPosition(index)
                VodAccount.cardTitles(grid) == listOf("Harbour Town")
            }
            // Repeats the waited-for condition as an explicit assertion.
            assertEquals(listOf("Harbour Town"), VodAccount.cardTitles(grid))
        } finally {
            portal.stop()
        }
    }
}
