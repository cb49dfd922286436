package app.sports.matches

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailScorer
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailTeamStats

/**
 * A finished football match's detail as a user opens it from the league's schedule: Northport v
 * Eastfield, played three days ago in the stand-in's league, shows each side's scorers with their
 * minutes and the relay's full-time statistics, one row each.
 */
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class FinishedMatchDetailTest : SportsScreenTest() {

    @Test
    fun finishedMatchShowsScorersAndStatistics() {
        val activity = openLeagueSchedule()
        repeat(3) { activity.findViewById<View>(R.id.schedule_date_reduce_btn).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        idleUntil { shownWithText(activity, "Northport") != null }
        clickItem(shownWithText(activity, "Northport")!!)

        idleUntil { shown<GridItemViewMatchDetailScorer>(activity.window.decorView).isNotEmpty()
            && shown<GridItemViewMatchDetailTeamStats>(activity.window.decorView).isNotEmpty() }

        // The scorers: Northport's on the home side, Eastfield's on the away side, each with the minute.
        fun scorers(grid: Int) = shown<GridItemViewMatchDetailScorer>(activity.findViewById(grid)).map {
            it.text(R.id.scorer_name) + " " + it.text(R.id.score_time) }
        val home = scorers(R.id.match_detail_info_left_team_scorers)
        val away = scorers(R.id.match_detail_info_right_team_scorers)
        assertEquals(listOf("J. Miller 12'", "T. Brown 70'"), home)
        assertEquals(listOf("K. Hale 81'"), away)

        // The statistics in the app's order, Northport's value left and Eastfield's right.
        val expected = listOf(R.string.possessions to "58 42", R.string.shots to "14 9", R.string.shots_on_target to "6 3",
            R.string.corners to "7 4", R.string.offsides to "2 3", R.string.fouls to "10 13", R.string.yellow_card to "1 3",
            R.string.red_card to "0 1").map { (title, values) -> activity.getString(title) + " " + values }
        val rows = shown<GridItemViewMatchDetailTeamStats>(activity.window.decorView)
        rows.forEach { row ->
            val position = (row.parent as RecyclerView).getChildAdapterPosition(row)
            assertEquals(expected[position],
                row.text(R.id.match_detail_title) + " " + row.text(R.id.left_team_value) + " " + row.text(R.id.right_team_value))
        }
        assertEquals(expected.size, (rows.first().parent as RecyclerView).adapter!!.itemCount)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private inline fun <reified T : View> shown(v: View): List<T> = SportsNav.views(v).filterIsInstance<T>().filter { it.isShown }
}
