package tv.solvinia.mol3.sports

import tv.solvinia.mol3.FirstRun
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.portal.PortalServer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmActivity
import tv.solvinia.mol3.sports.league.GridItemViewMatch

/**
 * A match alarm as a user sets it: in a league's schedule two days ahead, the not yet started match's
 * detail has an alarm button; the alarm it sets fires a minute before kick-off through the receiver and
 * the alarm service, whose screen names the match, and "Watch" starts the app for it.
 */
class SportsAlarmTest : SportsScreenTest() {

    @Test
    fun matchAlarmFiresAndOffersTheMatch() {
        val app = RuntimeEnvironment.getApplication()
        val activity = openLeagueSchedule()
        // Two days ahead the league plays Southgate v Westbridge (match 90008), not started yet.
        repeat(2) { activity.findViewById<android.view.View>(R.id.schedule_date_increase_btn).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        idleUntil { shownWithText(activity, "Southgate") != null }
        clickItem(shownWithText(activity, "Southgate")!!)
        idleUntil { activity.supportFragmentManager.fragments.any { it is app.sports.matches.MatchDetailFragment && it.isResumed } }
        val detail = activity.supportFragmentManager.fragments.first { it is app.sports.matches.MatchDetailFragment } as app.sports.matches.MatchDetailFragment

        // The match's alarm button sets the alarm: stored, and the system alarm a minute before kick-off.
        idleUntil { detail.matchDetailInfoView.alarmButton.isShown }
        detail.matchDetailInfoView.alarmButton.performClick()
        assertTrue(gamecenter.SportsAlarmManager.hasAlarm(90008))
        val alarmManager = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        val scheduled = alarmManager.scheduledAlarms.single()

        // When it fires, the receiver hands it to the alarm service, which opens the alarm screen.
        scheduled.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.action == "tv.solvinia.mol3.sports.ACTION_ALARM" }
        alarmService.get().onStartCommand(started, 0, 1)
        var screen: Intent? = null
        idleUntil {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SportsAlarmActivity::class.java.name }?.let { screen = it }
            screen != null
        }
        val controller = Robolectric.buildActivity(SportsAlarmActivity::class.java, screen).setup()
        val alarmScreen = controller.get()
        assertTrue(alarmScreen.findViewById<android.widget.TextView>(R.id.alarm_notify_channel).text.contains("Southgate vs. Westbridge"))

        // "Watch" ends the alarm screen and starts the app for this alarm.
        alarmScreen.runButton.performClick()
        assertTrue(alarmScreen.isFinishing)
        controller.pause().stop().destroy()
        val start = shadowOf(app).nextStartedActivity
        assertEquals(tv.solvinia.mol3.MolService.ACTION_SPORTS_ALARM_START, start.action)
        assertEquals(90008, start.getIntExtra("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", -1))
    }
}
