/*
 * Checks an upcoming race weekend's session list against the relay's schedule. After opening the
 * Eastfield Grand Prix it fetches season 6203 from the relay, waits for GridItemViewRoundScheduled
 * rows, and builds each round's expected name and "HH:mm - HH:mm" span from its UTC date and time
 * strings. Each visible row is matched by adapter position and must show its alarm button. The
 * header's venue and city line is checked last.
 */
package app.sports.tour

import android.view.View
import android.widget.TextView
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.individual.GridItemViewRoundScheduled

/**
 * A race weekend still to come, as a user opens it: the sports row's Motorsport, the stand-in's
 * series, then the Eastfield Grand Prix lists its sessions under "Race week", each with its local
 * start and end time and an alarm button, below the circuit and city.
 */
class RaceWeekTest : SportsScreenTest() {

    @Test
    fun raceWeekListsTheSessionsWithTheirTimes() {
        val activity = openFormulaSeries()
        SportsNav.press(activity, "the Eastfield Grand Prix") { (it as? SportsViewModel.CompetitionInfo)?.name == "Eastfield Grand Prix" }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<CompetitionFragment>().firstOrNull { it.isResumed } }

        val season = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/individual/get-results?s=motorsports&t=season&i=6203").readText())
            .getJSONObject("datasportsgroup").getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition")
            .getJSONObject("season")
        val rounds = season.getJSONObject("discipline").getJSONObject("gender").getJSONArray("round")
        SportsNav.waitFor(activity, "the session rows") { fragment() != null && rows(fragment()!!).isNotEmpty() }

        // The relay's dates are parsed explicitly as UTC; without this SimpleDateFormat would use
        // the JVM's default zone and shift every instant.
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Left in the default time zone, so expected times are local: 13:00 UTC formats as 14:00
        // in a UTC+1 zone.
        val local = SimpleDateFormat("HH:mm", Locale.ROOT)
        val expected = (0 until rounds.length()).map { rounds.getJSONObject(it) }.map { r ->
            val start = utc.parse(r.getString("start_date_utc") + " " + r.getString("start_time_utc"))!!
            val end = utc.parse(r.getString("end_date_utc") + " " + r.getString("end_time_utc"))!!
            // A round starting 13:00:00 and ending 15:00:00 UTC gives "13:00 - 15:00" in a UTC
            // zone.
            listOf(r.getString("name"), local.format(start) + " - " + local.format(end))
        }
        val grid = fragment()!!.rootGridView
        // The adapter count covers all sessions, including rows not laid out.
        assertEquals(expected.size, grid.adapter!!.itemCount)
        rows(fragment()!!).forEach { row ->
            assertEquals(expected[grid.getChildAdapterPosition(row)],
                listOf(row.findViewById<TextView>(R.id.round_name).text.toString(), row.roundTime.text.toString()))
            // Every laid-out session row must show its alarm button.
            assertEquals(View.VISIBLE, row.alarmButton.visibility)
        }

        val view = fragment()!!.requireView()
        val extra = season.getJSONObject("season_extra")
        // The expected text is the venue name, a comma and a space, then the city name.
        assertEquals(extra.getJSONObject("venue").getString("venue_name") + ", " + extra.getJSONObject("city").getString("city_name"),
            view.findViewById<TextView>(R.id.competition_city_small).text.toString())
    }

    private fun rows(fragment: CompetitionFragment): List<GridItemViewRoundScheduled> {
        val grid = fragment.rootGridView
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<GridItemViewRoundScheduled>()
            .sortedBy { grid.getChildAdapterPosition(it) }
    }
}
