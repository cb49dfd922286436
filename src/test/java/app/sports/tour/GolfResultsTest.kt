/*
 * Drives a golf tour's Results page and checks every tournament row against the relay's own
 * leaderboards. It opens the tour, presses Results and waits for the resumed
 * SportsTourSeasonFragment to lay out rows. It then fetches four season results from the relay at
 * the mol3.sports.url system property and builds a map from competition name to winner. The grid's
 * item count and each visible row's title and winner are checked against that map.
 */
package app.sports.tour

import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.individual.GridItemViewGolfResult
import app.sports.grid.LeagueFragment

/**
 * A golf tour's results as a user opens them: the sports row's Golf, the stand-in's tour, then
 * "Results" lists the tour's tournaments, each finished one with the winner of its leaderboard.
 */
class GolfResultsTest : SportsScreenTest() {

    @Test
    fun golfResultsNameEachFinishedTournamentsWinner() {
        val activity = openGolfTour()
        SportsNav.press(activity, "the tour's Results") { it == LeagueFragment.PropertyType.RESULTS }
        // A lambda rather than a value, so each call finds whichever SportsTourSeasonFragment is
        // resumed at that moment, or null before one is.
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<SportsTourSeasonFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the tournament rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        // Each tournament's leaderboard as the relay computes it: the winner is first once it is complete.
        val winners = listOf("5101", "5102", "5103", "5104").associate { id ->
            val competition = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-results?s=golf&t=season&i=$id").readText())
                .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition")
            val field = competition.getJSONObject("season").getJSONObject("discipline").getJSONObject("gender")
                .getJSONObject("contestants").getJSONArray("contestant")
            // A winner needs both status "complete" and position "1" as strings; a leader whose
            // status is, say, "live" gives null here.
            val first = (0 until field.length()).map { field.getJSONObject(it) }
                .firstOrNull { it.getString("status") == "complete" && it.getString("position") == "1" }
            competition.getString("name") to (first?.getString("common_name") ?: "")
        }
        // The adapter's count covers rows not laid out on screen, so the four ids must be every
        // tournament the page lists.
        assertEquals(winners.size, fragment()!!.rootGridView.adapter!!.itemCount)
        val shown = rows(fragment()!!)
        // At least one shown row must have a winner, otherwise all-empty rows would pass against
        // all-empty expectations; the `!!` fails on a title outside the map.
        assertTrue(shown.any { winners[it.tourTitle.text.toString()]!!.isNotEmpty() })
        shown.forEach { row -> assertEquals(winners.getValue(row.tourTitle.text.toString()), row.tourWinner.text.toString()) }
    }

    private fun rows(fragment: SportsTourSeasonFragment): List<GridItemViewGolfResult> {
        val grid = fragment.rootGridView
        // Child order need not match adapter order, so rows are sorted by adapter position.
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewGolfResult>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
