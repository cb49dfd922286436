package app.sports.tour

import app.sports.grid.LeagueFragment
import android.widget.TextView
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.individual.GridItemViewGolfRanking

/**
 * Golf as a user reaches it: the sports row's Golf opens the golf tours, the stand-in's tour opens
 * with results and rankings, and "Rankings" lists the players in the relay's ranking order with
 * their points.
 */
class GolfRankingTest : SportsScreenTest() {

    @Test
    fun golfRankingsListThePlayersByPoints() {
        val activity = openGolfTour()
        SportsNav.press(activity, "the tour's Rankings") { it == LeagueFragment.PropertyType.RANKINGS }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<GolfRankingFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the golf ranking rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        // The ranking as the relay computes it from the finished tournaments.
        val people = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-rankings?s=golf&r=1").readText())
            .getJSONObject("datasportsgroup").getJSONObject("rankings").getJSONArray("people")
        val shown = rows(fragment()!!)
        assertEquals(people.length(), fragment()!!.rootGridView.adapter!!.itemCount)
        shown.forEachIndexed { i, row ->
            val expected = people.getJSONObject(i)
            assertEquals(expected.getString("position"), row.findViewById<TextView>(R.id.golf_ranking).text.toString())
            assertEquals(expected.getString("common_name"), row.findViewById<TextView>(R.id.golf_player_name).text.toString())
            assertEquals(expected.getString("total_points"), row.findViewById<TextView>(R.id.golf_total_pts).text.toString())
        }
    }

    private fun rows(fragment: GolfRankingFragment): List<GridItemViewGolfRanking> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewGolfRanking>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
