/*
 * Schedules a watchlist entry through the EPG alarm dialog's third button for a Sport channel
 * programme starting soon. It then finds the one alarm carrying the watchlist on-time action and
 * checks it is set a minute before the start. It fires that alarm and expects the channel in the
 * custom server's watchlist group. Finally it expects a started service whose intent names
 * notification type 17 and the entry's EPG hash.
 */
package watchlist

import android.app.AlarmManager
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.alarm.AlarmSetting

/**
 * A programme added to the watchlist from the EPG's alarm dialog: when it is on time, its channel
 * joins the watchlist favourites and a notification of type 17 is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class WatchlistTest {

    @Test
    fun watchlistedProgrammeOnTimeGoesToFavouritesAndNotifies() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val sport = FirstRun.tunerChannels("Sport").single()
        FirstRun.startAlarmService(app)

        // Start is rounded to the minute, ten minutes ahead. For example, at minute 1000 the
        // programme starts at minute 1010 and the wake-up is at minute 1009.
        val start = (System.currentTimeMillis() / 60_000L + 10) * 60_000L
        val epg = Epg(sport.uid, "", "Match", start, start + 3_600_000L, 0L, "Final", false)
        val (activity, dialog) = AlarmSetting.open(sport, epg)
        assertEquals(app.getString(R.string.add_to_watchlist), dialog.typeSelectViews.thirdButton.text.toString())
        dialog.typeSelectViews.thirdButton.performClick()
        idle()
        val watched = WatchlistMgr.getInstance().watchlists.single()
        assertEquals("Match", watched.epg.name)

        // Its wake-up is a minute before the start; when it fires the channel joins the favourites.
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Other alarms may be scheduled, so the single watchlist one is picked by its intent
        // action.
        val wakeup = alarmManager.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "tv.solvinia.mol3.alarm.watchlist.ACTION_WATCHLIST_ON_TIME" }
        assertEquals(start - 60_000L, wakeup.triggerAtTime)
        // fireAlarm sends the alarm's pending intent, and the following idle lets its handling
        // run.
        alarmManager.fireAlarm(wakeup)
        idle()
        val favourites = LiveManager.instance.channelMgr.customServer.watchlistGroup
        assertTrue(favourites.channels.any { it.uid == sport.uid })
        // Started services are pulled until one carries notification_type; if none does, the
        // sequence ends and first throws.
        val notice = generateSequence { shadowOf(app).nextStartedService }.first { it.hasExtra("notification_type") }
        assertEquals(17, notice.getIntExtra("notification_type", 0))
        // The notice names the entry by its EPG's hashCode, as a one-element list.
        assertEquals(arrayListOf(watched.epg.hashCode()), notice.getIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES"))
    }
}
