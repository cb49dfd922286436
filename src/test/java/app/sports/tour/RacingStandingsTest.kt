package app.sports.tour

import app.sports.grid.LeagueFragment
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.individual.GridItemViewRacingStanding

/**
 * Motor sports as a user reaches them: the sports row's Motorsport opens the tours, the stand-in's
 * series opens with race results and standings, and "Standings" shows the drivers by points over
 * the finished races, each with their team.
 */
class RacingStandingsTest : SportsScreenTest() {

    @Test
    fun racingStandingsShowTheDriversByPoints() {
        val activity = openFormulaSeries()
        SportsNav.press(activity, "the series' Standings") { it == LeagueFragment.PropertyType.STANDING }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<RacingStandingsFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the driver cards") { fragment() != null && cards(fragment()!!).isNotEmpty() }

        // The standings as the relay computes them from the finished races.
        val table = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-tables?s=motorsports&t=tour_season&i=6025").readText())
            .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("total").getJSONArray("table")
        assertEquals(table.length(), fragment()!!.rootGridView.adapter!!.itemCount)
        val teams = mapOf("6101" to "Harbour", "6103" to "Harbour", "6102" to "Rhine", "6104" to "Rhine")
        cards(fragment()!!).forEach { (position, card) ->
            val expected = table.getJSONObject(position)
            assertEquals(expected.getString("position"), card.rankingNum.text.toString())
            assertEquals(expected.getString("driver_number"), card.driverNum.text.toString())
            assertEquals(expected.getString("short_name"), card.standingTitle.text.toString())
            assertEquals(teams[expected.getString("people_id")], card.standingDesc.text.toString())
            assertEquals(expected.getString("points"), card.standingValue.text.toString())
        }

        // The view made again (as coming back to it does): the standings load again and list each driver once.
        val shown = fragment()!!
        activity.supportFragmentManager.beginTransaction().detach(shown).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(shown).commitNow()
        SportsNav.waitFor(activity, "the driver cards again") { fragment() != null && cards(fragment()!!).isNotEmpty() }
        assertEquals(table.length(), fragment()!!.rootGridView.adapter!!.itemCount)
    }

    private fun cards(fragment: RacingStandingsFragment): List<Pair<Int, GridItemViewRacingStanding>> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewRacingStanding>()
            .map { grid.getChildAdapterPosition(it) to it }
    }
}
