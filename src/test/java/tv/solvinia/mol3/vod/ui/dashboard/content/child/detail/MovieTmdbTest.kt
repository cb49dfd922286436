package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import tv.solvinia.mol3.XtreamAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.detailRows

/**
 * A movie whose portal entry names a TMDB id gets TMDB's data on its detail (here the stand-in
 * via mol3.tmdb.url), on a German device: the plot in German, and the cast row with the
 * characters. A movie without an id keeps the portal's values.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "de-w960dp-h540dp-land")
class MovieTmdbTest {

    @Test
    fun detailTakesTmdbDataWhenThePortalNamesAnId() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            val root = activity.window.decorView

            // Night Watch: no TMDB id, the portal's plot stays.
            val nightWatch = VodAccount.openCard(activity, "Night Watch", press = false)
            assertEquals(-1, nightWatch.index)
            assertEquals("A guard sees too much.", nightWatch.resolvedPlot)

            // Fast Road: TMDB id 61001, TMDB's plot in the viewer's language; the portal's release
            // date wins over TMDB's. Its detail rows list TMDB's cast with their characters.
            val fastRoad = VodAccount.openCard(activity, "Fast Road", press = true)
            assertEquals(61001, fastRoad.index)
            assertEquals("Ein Kurier rast durch die Wüste.", fastRoad.resolvedPlot)
            assertEquals("2019-01-01", fastRoad.resolvedReleaseDate)
            // The cast row sits below the trailer row: select it, as moving down to it does.
            val castTitle = activity.getString(R.string.cast)
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) {
                val rows = detailRows(activity.supportFragmentManager) ?: return@idleUntil false
                val adapter = rows.adapter
                val cast = (0 until (adapter?.size() ?: 0)).firstOrNull {
                    (adapter!!.get(it) as? androidx.leanback.widget.ListRow)?.headerItem?.name == castTitle
                }
                if (cast != null && rows.selectedPosition != cast) rows.setSelectedPosition(cast, false)
                VodAccount.allTexts(root).containsAll(listOf("The Courier", "The Sheriff"))
            }
            println("screen: " + VodAccount.texts(root))
        } finally {
            portal.stop()
        }
    }
}
