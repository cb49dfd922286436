/*
 * Opens a league's Standings through SportsNav and checks each laid-out row against the relay's
 * table, fetched over HTTP from the base URL in the mol3.sports.url system property: row i must
 * show entry i's position, team name and points. rows supplies the grid's row views sorted by
 * adapter position so that those indexes line up.
 */
package standings

import app.sports.grid.LeagueFragment
import android.widget.TextView
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.league.standings.GridItemViewStandings

/**
 * A league's standings as a user opens them: the league's "Standings" item shows the current
 * round's table, one row per team in the relay's order with its place and points.
 */
class StandingsTest : SportsScreenTest() {

    @Test
    fun leagueStandingsShowTheRelaysTable() {
        val activity = openLeague()
        SportsNav.press(activity, "the league's Standings") { it == LeagueFragment.PropertyType.STANDING }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<StandingsFragment>().firstOrNull() }
        // The fragment is looked up again each round because it may not exist yet; the wait needs
        // both the adapter's four items and some row views laid out.
        SportsNav.waitFor(activity, "the standings rows") { fragment()?.rootGridView?.adapter?.itemCount == 4 && rows(fragment()!!).isNotEmpty() }

        // The table as the relay computes it now from the played matches.
        val table = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/team/get-tables?s=soccer&i=1000").readText())
            .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition")
            .getJSONObject("season").getJSONObject("round").getJSONObject("total").getJSONArray("table")
        val shown = rows(fragment()!!)
        // Only rows the grid has laid out are compared, each with the table entry at its index.
        shown.forEachIndexed { i, row ->
            val expected = table.getJSONObject(i)
            assertEquals(expected.getString("position"), row.findViewById<TextView>(R.id.standings_ranking_value).text.toString())
            assertEquals(expected.getString("team_name"), row.findViewById<TextView>(R.id.match_detail_item_team_title).text.toString())
            val stats = row.findViewById<android.widget.LinearLayout>(R.id.standings_stats)
            // The points are read from the last child of the stats layout.
            val points = stats.getChildAt(stats.childCount - 1).findViewById<TextView>(R.id.quarter_score_value).text.toString()
            assertEquals(expected.getJSONObject("values").getString("points"), points)
        }
    }

    private fun rows(fragment: StandingsFragment): List<GridItemViewStandings> {
        val grid = fragment.rootGridView
        // A grid's child order need not follow adapter order, so the children are sorted by
        // adapter position.
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewStandings>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
