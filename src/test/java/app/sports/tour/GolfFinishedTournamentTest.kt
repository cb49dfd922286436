/*
 * Opens the golf tour, presses the competition named "Harbour Open" and checks its
 * CompetitionFragment against the relay's past results for competition 5101, read straight from
 * the URL in the mol3.sports.url property. Each laid-out ranking row is paired with the contestant
 * at its adapter position. Only the rows the grid has laid out are compared field by field, while
 * the adapter's item count covers the whole field.
 */
package app.sports.tour

import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.individual.GridItemViewGolfRoundRanking
import tv.solvinia.mol3.sports.individual.GridItemViewRoundScheduled

/**
 * A finished golf tournament as a user opens it: the sports row's Golf, the stand-in's tour, then
 * the tournament played three weeks ago shows its final leaderboard (place, player, the strokes of
 * each of the four rounds, total to par and total strokes), not a list of fixtures.
 */
class GolfFinishedTournamentTest : SportsScreenTest() {

    @Test
    fun finishedTournamentShowsItsFinalLeaderboard() {
        val activity = openGolfTour()
        SportsNav.press(activity, "the finished tournament") { (it as? SportsViewModel.CompetitionInfo)?.name == "Harbour Open" }
        // A lambda, so each call looks up the currently resumed CompetitionFragment again instead
        // of keeping one reference.
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<CompetitionFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the leaderboard rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        // Walks the nested objects down to the contestant array; a missing key at any level throws
        // JSONException and fails the test.
        val field = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-results-past?s=golf&t=season&i=5101").readText())
            .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition")
            .getJSONObject("season").getJSONObject("discipline").getJSONObject("gender").getJSONObject("contestants").getJSONArray("contestant")
        val grid = fragment()!!.rootGridView
        assertEquals(field.length(), grid.adapter!!.itemCount)
        // No laid-out child may be a scheduled-round row, so the finished tournament shows results
        // rather than its rounds as fixtures.
        assertTrue((0 until grid.childCount).none { grid.getChildAt(it) is GridItemViewRoundScheduled })
        rows(fragment()!!).forEach { row ->
            val expected = field.getJSONObject(grid.getChildAdapterPosition(row))
            assertEquals("complete", expected.getString("status"))
            // Both lists run place, name, rounds one to four, to par, total strokes; total_par is
            // parsed to Int first, so a non-numeric value throws NumberFormatException.
            assertEquals(
                listOf(expected.getString("position"), expected.getString("common_name"),
                    expected.getString("strokes_round_1"), expected.getString("strokes_round_2"),
                    expected.getString("strokes_round_3"), expected.getString("strokes_round_4"),
                    TourResultModels.formatToPar(expected.getString("total_par").toInt()), expected.getString("total_strokes")),
                listOf(row.rankingPos, row.playerName, row.round1, row.round2, row.round3, row.round4, row.score, row.totalScore)
                    .map { it.text.toString() },
            )
        }
    }

    /**
     * Sorting by adapter position makes the order follow the grid rather than child order.
     */
    private fun rows(fragment: CompetitionFragment): List<GridItemViewGolfRoundRanking> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewGolfRoundRanking>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
