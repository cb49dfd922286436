package app.sports.matches

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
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
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailPeriod
import tv.solvinia.molprovider.sports.SportsType

/**
 * A finished basketball match's detail as a user opens it: Basketball in the sports row, the
 * stand-in's league, its schedule a day back, Rhine v Elbe. Its period table shows one row per
 * team (the away team on top, as basketball lists it) with each quarter's points and the final score.
 */
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class FinishedMatchPeriodsTest : SportsScreenTest() {

    @Test
    fun finishedMatchShowsItsPeriods() {
        val activity = openTour("Basketball", SportsType.BASKETBALL, "the league", "Stand-in Basket Liga")
        idleUntil { shownWithText(activity, activity.getString(R.string.schedule)) != null }
        clickItem(shownWithText(activity, activity.getString(R.string.schedule))!!)
        idleUntil { activity.findViewById<View>(R.id.schedule_date_reduce_btn)?.isShown == true }
        activity.findViewById<View>(R.id.schedule_date_reduce_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil { shownWithText(activity, "Rhine") != null }
        clickItem(shownWithText(activity, "Rhine")!!)

        val rows = { SportsNav.views(activity.window.decorView).filterIsInstance<GridItemViewMatchDetailPeriod>().filter { it.isShown }
            .sortedBy { (it.parent as RecyclerView).getChildAdapterPosition(it) } }
        idleUntil { rows().size == 2 }
        assertEquals(listOf("Elbe 2 0 0 0 2", "Rhine 3 0 2 0 5"), rows().map { row ->
            val cells = row.findViewById<LinearLayout>(R.id.match_detail_period_item_quarter_scores)
            (listOf(row.findViewById<TextView>(R.id.match_detail_period_item_team_title).text) +
                (0 until cells.childCount).map { cells.getChildAt(it).findViewById<TextView>(R.id.quarter_score_value).text }).joinToString(" ")
        })
    }
}
