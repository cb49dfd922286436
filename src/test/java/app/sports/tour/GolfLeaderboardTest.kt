/*
 * Opens the golf tour, presses the competition named "Eastfield Championship" and checks its
 * CompetitionFragment against the relay's current results for competition 5103. The adapter's item
 * count must equal the relay's contestant count, and each laid-out small ranking row must show its
 * contestant's place, name and total to par.
 */
package app.sports.tour

import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.individual.GridItemViewGolfRoundRankingSmall

/**
 * A golf tournament's leaderboard as a user opens it: the sports row's Golf, the stand-in's tour,
 * then the tournament under way shows its players in the relay's order with place and total to par.
 */
class GolfLeaderboardTest : SportsScreenTest() {

    @Test
    fun runningTournamentShowsTheRelaysLeaderboard() {
        val activity = openGolfTour()
        SportsNav.press(activity, "the running tournament") { (it as? SportsViewModel.CompetitionInfo)?.name == "Eastfield Championship" }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<CompetitionFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the leaderboard rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        // The current results (get-results), not past ones; a missing key along the path throws
        // JSONException.
        val field = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-results?s=golf&t=season&i=5103").readText())
            .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition")
            .getJSONObject("season").getJSONObject("discipline").getJSONObject("gender").getJSONObject("contestants").getJSONArray("contestant")
        assertEquals(field.length(), fragment()!!.rootGridView.adapter!!.itemCount)
        // Pairs the i-th sorted row with the i-th contestant, which follows the relay's order
        // while the first laid-out row is at adapter position 0: with rows 0 to 5 laid out, row 3
        // is checked against contestant 3.
        rows(fragment()!!).forEachIndexed { i, row ->
            val expected = field.getJSONObject(i)
            assertEquals(expected.getString("position"), row.rankingPos.text.toString())
            assertEquals(expected.getString("common_name"), row.playerName.text.toString())
            // The expected text is total_par parsed to Int and run through
            // TourResultModels.formatToPar; a non-numeric value throws.
            assertEquals(TourResultModels.formatToPar(expected.getString("total_par").toInt()), row.total.text.toString())
        }
    }

    private fun rows(fragment: CompetitionFragment): List<GridItemViewGolfRoundRankingSmall> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewGolfRoundRankingSmall>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
