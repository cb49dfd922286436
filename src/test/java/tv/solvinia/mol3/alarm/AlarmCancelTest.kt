/*
 * Checks what the scheduler's listener hears when two reminders change state. With the first-run
 * state, one tuner channel "Sport" and a started AlarmService, a one-off and a weekly reminder are
 * set an hour ahead. State 2 on the one-off must be heard as deleted and state 4 on the weekly one
 * as updated, and only the weekly one may remain.
 */
package tv.solvinia.mol3.alarm

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation

/**
 * The scheduler's alarm listeners: a reminder cancelled on its notice (state 2, as
 * AlarmNotifyActivity reports it) is heard as deleted; a weekly reminder that starts (state 4)
 * stays and is heard as updated, not deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class AlarmCancelTest {

    @Test
    fun cancelledReminderHeardDeletedAndStartedWeeklyOneKept() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val sport = FirstRun.tunerChannels("Sport").single()
        FirstRun.startAlarmService(app)
        val start = System.currentTimeMillis() + 3_600_000L
        val once = AlarmScheduler.createDefaultAlarm(0, start, sport)!!.also { AlarmScheduler.service.setAlarm(it) }
        val weekly = AlarmScheduler.createDefaultAlarm(0, start, sport)!!.apply {
            alarmData.repeatType = AlarmItem.AlarmData.REPEAT_WEEKLY
            // The weekly reminder repeats on the current weekday as Calendar reports it.
            alarmData.repeatingDays.add(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
        }.also { AlarmScheduler.service.setAlarm(it) }

        val heard = ArrayList<String>()
        // The listener is set after both alarms are stored, so the list starts empty and records
        // only the two state changes.
        AlarmScheduler.setAlarmChangedListener(object : AlarmScheduler.AlarmListener {
            override fun onAlarmAdded(alarmItem: AlarmItem) { heard.add("added ${alarmItem.id}") }
            override fun onAlarmUpdated(alarmItem: AlarmItem) { heard.add("updated ${alarmItem.id}") }
            override fun onAlarmDeleted(alarmItem: AlarmItem) { heard.add("deleted ${alarmItem.id}") }
        })
        AlarmScheduler.updateAlarmState(2, once.id)
        AlarmScheduler.updateAlarmState(4, weekly.id)

        // Exact equality also rules out any added event and requires the order of the two calls.
        assertEquals(listOf("deleted ${once.id}", "updated ${weekly.id}"), heard)
        assertEquals(listOf(weekly.id), AlarmScheduler.alarmItems.map { it.id })
    }
}
