package tv.solvinia.mol3.sports

import tv.solvinia.mol3.FirstRun
import android.content.ComponentName
import android.os.Looper
import androidx.leanback.widget.VerticalGridView
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.portal.PortalServer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.league.GridItemViewMatch

/**
 * The sports screen as a user opens it from the main menu over live TV: it loads the sports caches
 * from the sports relay (here the stand-in) and lays out its rows on a 960x540 screen, with the popular
 * leagues the data holds; a league
 * shows its teams, and its schedule today's matches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class SportsTest : SportsScreenTest() {

    @Test
    fun showsLeaguesTeamsAndTodaysMatchesFromTheRelay() {
        val activity = openSports()
        idleUntil { shownWithText(activity, "Stand-in Premier League") != null }
        // each row (favorites and game center, the sports, the popular leagues) as wide as the screen; as the remote
        // reaches it, its first item whole in the window and the next ones beside it
        val rows = activity.findViewById<VerticalGridView>(R.id.root_grid_view)
        val window = activity.window.decorView
        for (r in 0 until 3) {
            rows.setSelectedPosition(r)
            shadowOf(Looper.getMainLooper()).idle()
            val row = rows.findViewHolderForAdapterPosition(r)!!.itemView as GridItemViewVertical
            assertEquals(window.width, row.width)
            val items = (0 until row.gridView.childCount).map { row.gridView.getChildAt(it) }.sortedBy { it.left }
            val at = IntArray(2).also { items[0].getLocationInWindow(it) }
            assertTrue(items[0].height > 0 && at[0] >= 0 && at[1] >= 0 && at[0] + items[0].width <= window.width && at[1] + items[0].height <= window.height)
            items.zipWithNext { a, b -> assertTrue(b.left >= a.right) }
        }
        // the league's card among the popular leagues; pressing it opens the league with its teams
        clickItem(shownWithText(activity, "Stand-in Premier League")!!)
        idleUntil { shownWithText(activity, "Northport") != null }
        // its schedule opens on today's matches (the stand-in's league plays four today)
        clickItem(shownWithText(activity, activity.getString(R.string.schedule))!!)
        idleUntil { shownMatches(activity.window.decorView) > 0 }
    }
}
