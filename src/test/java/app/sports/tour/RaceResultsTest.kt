package app.sports.tour

import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.individual.GridItemViewRaceResult
import app.sports.grid.LeagueFragment

/**
 * A motor sport series' race results as a user opens them: the sports row's Motorsport, the
 * stand-in's series, then "Race results" lists its races by country, each run race with its winner
 * and the winner's team, a race still to come with neither.
 */
class RaceResultsTest : SportsScreenTest() {

    @Test
    fun raceResultsShowEachRunRacesWinnerAndTeam() {
        val activity = openFormulaSeries()
        SportsNav.press(activity, "the series' Race results") { it == LeagueFragment.PropertyType.RACE_RESULTS }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<SportsTourSeasonFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the race rows") { fragment() != null && rows(fragment()!!).size == 3 }

        // The stand-in's races: Harbour (won by Max Hale, Harbour), Rhine (Lena Vogt, Rhine), Eastfield still to run.
        val shown = rows(fragment()!!).map { listOf(it.venueCountry.text, it.winner.text, it.teamName.text).map(CharSequence::toString) }
        assertEquals(
            listOf(listOf("England", "Max Hale", "Harbour"), listOf("Germany", "Lena Vogt", "Rhine"), listOf("England", "-", "-")),
            shown,
        )
    }

    private fun rows(fragment: SportsTourSeasonFragment): List<GridItemViewRaceResult> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewRaceResult>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
