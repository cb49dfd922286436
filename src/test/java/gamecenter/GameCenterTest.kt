package gamecenter

import app.sports.matches.MatchDetailFragment
import app.sports2.RootFragment
import android.widget.TextView
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.gamecenter.GridItemViewAlarm
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * The game center as a user opens it from the sports home: it lists the match alarms by day; an
 * alarm's card opens that match's detail.
 */
class GameCenterTest : SportsScreenTest() {

    @Test
    fun gameCenterListsAlarmsAndOpensTheMatch() {
        // An alarm set earlier, as a match detail's alarm button sets it, for Southgate v Westbridge
        // (match 90008, two days ahead at 15:00 UTC in the stand-in's league).
        val kickOff = LocalDate.now(ZoneOffset.UTC).plusDays(2).atTime(LocalTime.of(15, 0)).toInstant(ZoneOffset.UTC).toEpochMilli()
        val entity = SportsAlarmEntity(90008, "100", "8", kickOff, "664", "SOU", "Southgate", "663", "WES", "Westbridge",
            "", "", "Stand-in Premier League", "Southgate vs. Westbridge", football.MatchStatus.Upcoming.name, SportsType.FOOTBALL.sportsKey)
        idleUntil { SportsAlarmManager.bound }
        SportsAlarmManager.service.addAlarm(SportsAlarmService.SportsAlarmItem(entity))

        val activity = openSports()
        SportsNav.press(activity, "the game center") { it == RootFragment.PropertyType.GAME_CENTER }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<GameCenterFragment>().firstOrNull { it.isResumed } }
        idleUntil { fragment() != null && alarmCards(activity.window.decorView).isNotEmpty() }
        assertEquals(android.view.View.GONE, fragment()!!.emptyView.visibility)
        val card = alarmCards(activity.window.decorView).single()
        assertEquals("Southgate vs. Westbridge", card.findViewById<TextView>(R.id.match_info_desc).text.toString())
        assertEquals("Stand-in Premier League", card.findViewById<TextView>(R.id.match_info_title).text.toString())

        // Pressing the card opens the match's detail.
        clickItem(card)
        idleUntil { activity.supportFragmentManager.fragments.any { it is MatchDetailFragment && it.isResumed } }
        idleUntil { shownWithText(activity, "Westbridge") != null }
        assertTrue(shownWithText(activity, "Southgate") != null)
    }

    private fun alarmCards(v: android.view.View): List<GridItemViewAlarm> =
        (if (v is GridItemViewAlarm && v.isShown) listOf(v) else emptyList()) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { alarmCards(g.getChildAt(it)) } } ?: emptyList())
}
