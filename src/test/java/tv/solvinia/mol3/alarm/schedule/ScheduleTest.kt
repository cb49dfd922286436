package tv.solvinia.mol3.alarm.schedule

import alarm.support.AlarmSetRunnable
import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.live.group.TnServer
import app.live2.ChannelType
import app.live3.LiveManager
import app.tuner.TunerChannelData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import tv.solvinia.mol3.alarm.AlarmOptionsItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.alarm.AlarmService
import tv.solvinia.mol3.real3.R

/**
 * The schedule manager as a user reaches it: a reminder set on a channel (through the scheduler the
 * EPG dialog uses) and renamed is stored with its new name and listed under Reminders; opening it
 * there and choosing Delete removes it and its pending wake-up in AlarmManager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class ScheduleTest {

    @Test
    fun reminderShowsInScheduleAndDeleteRemovesItsAlarm() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)

        // One tuner channel, loaded as LiveInitTask loads tuner channels.
        val tuner = LiveManager.instance.channelMgr.tunerGroups
        tuner.groupStore = TnServer("Tuner", 0, 0, true, 0L).apply { initGroups() }
        // (off the main thread, as LiveInitTask runs)
        kotlin.concurrent.thread { tuner.loadChannels(arrayListOf(TunerChannelData(1L, ChannelType.TV, 1, 1, 1, "News", 1, 0, 0, 474000, 8, 21))) }.join()
        val channel = tuner.getGroup(ChannelType.TV)!!.channels[0]

        // AlarmService started as AlarmScheduler.tryBind does; its self-bind delivered to the scheduler.
        val service = FirstRun.startAlarmService(app)

        val reminder = AlarmScheduler.createDefaultAlarm(0, System.currentTimeMillis() + 3_600_000L, channel)!!
        AlarmEditHelper().setAlarmInternal(null, reminder)
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertNotNull(alarmManager.nextScheduledAlarm)

        val intent = Intent(app, ScheduleActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val activity = Robolectric.buildActivity(ScheduleActivity::class.java, intent).setup().get()
        idle()
        // Renamed in its dialog and saved, nothing else changed: the new name is stored.
        AlarmSetRunnable(activity, AlarmEditHelper(), reminder.clone().apply { alarmData.eventName = "Renamed" }).run()
        assertEquals("Renamed", AlarmScheduler.alarmItems.single().alarmData.eventName)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ScheduleFragment>().single()

        fragment.categoryGrid.setSelectedPosition(1) // Reminders
        idle()
        val row = find(fragment.dateGrid).single()
        assertEquals(reminder.id, (row.item as app.alarm.ui.AlarmScheduleItem).alarm.id)
        // As laid out in the 960x540 window: each category reads its title, then its count; the row below them.
        val categories = fragment.categoryGrid
        (0 until categories.childCount).map { categories.getChildAt(it) }.forEach {
            val title = it.findViewById<View>(R.id.text_view_schedule_category_layout_title)
            val count = it.findViewById<View>(R.id.text_view_schedule_category_layout_count)
            assertTrue("title at ${at(title)[0]}+${title.width}, count at ${at(count)[0]}", count.isShown && at(count)[0] >= at(title)[0] + title.width)
        }
        val seen = android.graphics.Rect()
        assertTrue("row seen at $seen, ${row.width}x${row.height}, categories at ${at(categories)[1]}+${categories.height}",
            row.getGlobalVisibleRect(seen) && seen.height() == row.height && seen.width() == row.width && seen.top >= at(categories)[1] + categories.height)

        row.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("AlarmSettingDialog") as AlarmOptionsItem
        dialog.typeSelectViews.secondButton.performClick() // Delete
        idle()

        assertTrue(AlarmScheduler.alarmItems.isEmpty())
        assertNull(alarmManager.nextScheduledAlarm)
        assertTrue(find(fragment.dateGrid).isEmpty())
    }

    private fun at(view: View) = IntArray(2).also { view.getLocationInWindow(it) }

    private fun find(view: View): List<ScheduleItemView> = when (view) {
        is ScheduleItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idleUntil(service: AlarmService, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(service.alarmHandler.looper).idle()
            idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
