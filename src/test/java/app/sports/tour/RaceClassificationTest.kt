/*
 * Checks that a race weekend that is over opens as a classification table rather than as session
 * fixtures. It opens the series, presses the competition named Harbour Grand Prix and waits for
 * GridItemViewRoundRanking rows in the resumed CompetitionFragment. It then reads the relay's past
 * results for season 6201 and compares each visible row, field by field, with the contestant at
 * the same adapter position in the last round.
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
import tv.solvinia.mol3.sports.individual.GridItemViewRoundRanking
import tv.solvinia.mol3.sports.individual.GridItemViewRoundScheduled

/**
 * A race weekend that is over, as a user opens it: the sports row's Motorsport, the stand-in's
 * series, then the Harbour Grand Prix shows the race's classification (place, number, driver,
 * team, laps, time, points), not its sessions as fixtures.
 */
class RaceClassificationTest : SportsScreenTest() {

    @Test
    fun finishedRaceShowsItsClassification() {
        val activity = openFormulaSeries()
        SportsNav.press(activity, "the Harbour Grand Prix") { (it as? SportsViewModel.CompetitionInfo)?.name == "Harbour Grand Prix" }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<CompetitionFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the classification rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        val rounds = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-results-past?s=motorsports&t=season&i=6201").readText())
            .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition")
            .getJSONObject("season").getJSONObject("discipline").getJSONObject("gender").getJSONArray("round")
        // The classification comes from the last round in the array, which must be the one named
        // "Race", not from any earlier round.
        val race = rounds.getJSONObject(rounds.length() - 1)
        assertEquals("Race", race.getString("name"))
        val field = race.getJSONObject("list").getJSONObject("contestants").getJSONArray("contestant")
        // The expected team comes from this fixed map keyed by people_id rather than from the
        // relay JSON; each team has two drivers.
        val teams = mapOf("6101" to "Harbour", "6103" to "Harbour", "6102" to "Rhine", "6104" to "Rhine")
        val grid = fragment()!!.rootGridView
        assertEquals(field.length(), grid.adapter!!.itemCount)
        // No session fixture row may be laid out next to the classification.
        assertTrue((0 until grid.childCount).none { grid.getChildAt(it) is GridItemViewRoundScheduled })
        rows(fragment()!!).forEach { row ->
            val expected = field.getJSONObject(grid.getChildAdapterPosition(row))
            // A people_id missing from the map gives a null team, which never equals the row's
            // text.
            assertEquals(
                listOf(expected.getString("position"), expected.getString("driver_number"), expected.getString("short_name"),
                    teams[expected.getString("people_id")], expected.getString("laps"), expected.getString("time"), expected.getString("points")),
                listOf(row.roundRanking, row.playerNum, row.playerName, row.teamName, row.roundLaps, row.roundRecord, row.roundPoints)
                    .map { it.text.toString() },
            )
        }
    }

    private fun rows(fragment: CompetitionFragment): List<GridItemViewRoundRanking> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewRoundRanking>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
