package app.sports

import app.sports.grid.LeagueFragment
import android.view.KeyEvent
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.XtreamAccount.press
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.league.statistics.GridItemViewStatistics

/**
 * A league's statistics as a user opens them: "Stats" ranks the players by goals, in the relay's
 * order with each one's count. The type button, pressed with the remote while it names the players,
 * turns to the teams' ranking of the same stat and names the teams.
 */
class StatisticsTest : SportsScreenTest() {

    @Test
    fun leagueStatsRankThePlayersByGoals() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = openLeague()
        SportsNav.press(activity, "the league's Stats") { it == LeagueFragment.PropertyType.STATISTIC }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the statistics rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        // The players' goals as the relay counts them in the played matches.
        val people = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/team/get-rankings?s=soccer&i=8&e=goals&c=people").readText())
            .getJSONObject("datasportsgroup").getJSONArray("people")
        assertEquals(people.length(), fragment()!!.rootGridView.adapter!!.itemCount)
        rows(fragment()!!).forEach { (position, row) ->
            val expected = people.getJSONObject(position)
            assertEquals(expected.getString("position"), row.rankingNumView.text.toString())
            assertEquals(expected.getString("common_name"), row.titleView.text.toString())
            assertEquals(expected.getString("count"), row.valueView.text.toString())
        }

        val button = fragment()!!.typeSelectBtn
        assertEquals(activity.getString(R.string.sports_player), button.title)
        val window = activity.window.decorView
        window.viewRootImpl.windowFocusChanged(true)
        button.requestFocus()
        press(window, KeyEvent.KEYCODE_DPAD_CENTER)
        // The teams' goals as the relay counts them.
        val teams = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/team/get-rankings?s=soccer&i=8&e=goals&c=team").readText())
            .getJSONObject("datasportsgroup").getJSONArray("team")
        val teamNames = (0 until teams.length()).map { teams.getJSONObject(it) }
            .map { it.getString("team_short_name").ifEmpty { it.getString("team_name") } }
        SportsNav.waitFor(activity, "the teams' ranking") {
            fragment()!!.rootGridView.adapter!!.itemCount == teamNames.size && rows(fragment()!!).isNotEmpty() &&
                rows(fragment()!!).all { (position, row) -> row.titleView.text.toString() == teamNames[position] }
        }
        assertEquals(activity.getString(R.string.sports_team), button.title)
    }

    private fun rows(fragment: StatisticsFragment): List<Pair<Int, GridItemViewStatistics>> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewStatistics>()
            .map { grid.getChildAdapterPosition(it) to it }
    }
}
