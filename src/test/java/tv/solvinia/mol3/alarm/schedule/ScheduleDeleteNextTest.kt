/*
 * Checks that the AlarmManager wake-up moves on to the next alarm when the alarm holding it is
 * deleted from the schedule screen. Three alarms are stored directly through AlarmEditHelper, and
 * the earliest is opened from the Reminders list and deleted through its dialog. The wake-up left
 * in AlarmManager is then fired and followed through AlarmService to AlarmNotifyActivity, whose
 * event text shows which alarm it was.
 */
package tv.solvinia.mol3.alarm.schedule

import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.alarm.ui.AlarmScheduleItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.alarm.AlarmEditHelper
import tv.solvinia.mol3.alarm.AlarmNotifyActivity
import tv.solvinia.mol3.alarm.AlarmOptionsItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.alarm.AlarmService
import tv.solvinia.mol3.real3.R

/**
 * Three alarms (reminders on News and Sport, a recording after them): deleting the earliest, which holds the
 * wake-up, in the schedule manager leaves the wake-up set for the next one, which fires at its time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ScheduleDeleteNextTest {

    @Test
    fun deletingTheEarliestAlarmKeepsTheNextOnesWakeup() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val (news, sport) = FirstRun.tunerChannels("News", "Sport")
        val service = FirstRun.startAlarmService(app)
        // The start is rounded down to the minute, plus an hour; alarm i starts at start + i × 3
        // h. With start T, the three alarms fall at T, T+3 h and T+6 h, with types 0, 0 and 1.
        val start = (System.currentTimeMillis() / 60_000L + 60) * 60_000L
        val alarms = listOf(0 to news, 0 to sport, 1 to news).mapIndexed { i, (type, channel) ->
            AlarmScheduler.createDefaultAlarm(type, start + i * 3 * 3_600_000L, channel)!!.also { AlarmEditHelper().setAlarmInternal(null, it) }
        }

        val activity = Robolectric.buildActivity(ScheduleActivity::class.java, Intent(app, ScheduleActivity::class.java)).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ScheduleFragment>().single()
        fragment.categoryGrid.setSelectedPosition(1) // Reminders
        idle()
        // single fails unless exactly one listed row holds the earliest alarm's id.
        find(fragment.dateGrid).single { (it.item as AlarmScheduleItem).alarm.id == alarms[0].id }.performClick()
        idle()
        (activity.supportFragmentManager.findFragmentByTag("AlarmSettingDialog") as AlarmOptionsItem).typeSelectViews.secondButton.performClick() // Delete
        idle()

        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        val wakeup = alarmManager.peekNextScheduledAlarm()!!
        // With the alarm at T gone, the earliest left is Sport's at T+3 h, so the wake-up is one
        // minute before it: T + 10 740 000 ms.
        assertEquals(start + 3 * 3_600_000L - 60_000L, wakeup.triggerAtTime)
        alarmManager.fireAlarm(wakeup)
        idle()
        val serviceIntent = generateSequence { shadowOf(app).nextStartedService }.first { it.action == AlarmService.ACTION_ALARM_WAKEUP }
        service.onStartCommand(serviceIntent, 0, 2)
        // One idle of the service's looper is enough here; the notice intent is then taken from
        // the started-activity queue.
        shadowOf(service.alarmHandler.looper).idle()
        val notify = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == AlarmNotifyActivity::class.java.name }
        val screen = Robolectric.buildActivity(AlarmNotifyActivity::class.java, notify).setup().get()
        // Reading Sport shows that the second alarm's notice fired, not the deleted News one.
        assertEquals("Sport", screen.findViewById<TextView>(R.id.alarm_notify_event).text.toString())
    }

    /**
     * A depth-first walk of the view tree that collects ScheduleItemView rows in child order; it
     * stops descending once it reaches a row.
     */
    private fun find(view: View): List<ScheduleItemView> = when (view) {
        is ScheduleItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
        else -> emptyList()
    }
}
