package standings

import app.sports.grid.LeagueFragment
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.league.standings.GridItemViewStandingsCup
import tv.solvinia.molprovider.sports.SportsType

/**
 * A cup's standings as a user opens them: Football in the sports row, the stand-in's cup, its
 * "Standings" item. Its round is a cup round, so each tie is listed with both teams, their scores
 * and the winner marked: Harbourside 0, Millbrook 1 (played five days ago).
 */
class CupStandingsTest : SportsScreenTest() {

    @Test
    fun cupStandingsListTheTies() {
        val activity = openTour("Football", SportsType.FOOTBALL, "the cup", "Stand-in Cup")
        SportsNav.press(activity, "the cup's Standings") { it == LeagueFragment.PropertyType.STANDING }
        val ties = { SportsNav.views(activity.window.decorView).filterIsInstance<GridItemViewStandingsCup>().filter { it.isShown } }
        SportsNav.waitFor(activity, "the cup's ties") { ties().isNotEmpty() }

        val tie = ties().single()
        fun text(id: Int) = tie.findViewById<TextView>(id).text.toString()
        assertEquals("Harbourside 0 - Millbrook 1", text(R.id.standings_cup_left_name) + " " + text(R.id.standings_cup_left_score) + " - " +
            text(R.id.standings_cup_right_name) + " " + text(R.id.standings_cup_right_score))
        assertEquals(View.INVISIBLE, tie.findViewById<View>(R.id.standings_cup_left_winner_view).visibility)
        assertEquals(View.VISIBLE, tie.findViewById<View>(R.id.standings_cup_right_winner_view).visibility)
    }
}
