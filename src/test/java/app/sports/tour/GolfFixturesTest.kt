package app.sports.tour

import android.view.View
import android.widget.TextView
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.individual.GridItemViewRoundScheduled

/**
 * A golf tournament still to come as a user opens it: the sports row's Golf, the stand-in's tour,
 * then the tournament starting in ten days, its field already named, lists its four rounds as
 * fixtures, the last round first; golf rounds show no time and no alarm button.
 */
class GolfFixturesTest : SportsScreenTest() {

    @Test
    fun upcomingTournamentListsItsRoundsAsFixtures() {
        val activity = openGolfTour()
        SportsNav.press(activity, "the upcoming tournament") { (it as? SportsViewModel.CompetitionInfo)?.name == "Westbridge Invitational" }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<CompetitionFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the round rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        val rounds = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-results?s=golf&t=season&i=5104").readText())
            .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition")
            .getJSONObject("season").getJSONObject("discipline").getJSONObject("gender").getJSONArray("round")
        val names = (0 until rounds.length()).map { rounds.getJSONObject(it).getString("name") }
        val grid = fragment()!!.rootGridView
        assertEquals(names.size, grid.adapter!!.itemCount)
        rows(fragment()!!).forEach { row ->
            assertEquals(names.reversed()[grid.getChildAdapterPosition(row)], row.findViewById<TextView>(R.id.round_name).text.toString())
            assertEquals(View.INVISIBLE, row.roundTime.visibility)
            assertEquals(View.INVISIBLE, row.alarmButton.visibility)
        }
    }

    private fun rows(fragment: CompetitionFragment): List<GridItemViewRoundScheduled> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewRoundScheduled>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
