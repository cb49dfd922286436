/*
 * Drives one reminder end to end: the live channel is set to News, a reminder for a Sport
 * programme is saved through the alarm dialog, and the AlarmManager wake-up is checked and fired.
 * The resulting service intent is handed to AlarmService by hand, the countdown on
 * AlarmNotifyActivity is read, and Run is followed through IntroActivity to MolService.
 * AlarmService works on its own handler looper, so the later waits go through idleUntil, which
 * pumps that looper and the main one in turn. The shadow queues of started services and activities
 * are used up as they are read.
 */
package tv.solvinia.mol3.alarm

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.alarm.AlarmSetting.confirmAlarmNotice

/**
 * A reminder set on a coming programme as the EPG screens open the alarm dialog: "Set reminder",
 * then Save. AlarmManager's wake-up fires AlarmReceiver, AlarmService opens AlarmNotifyActivity,
 * which counts down; "run" tunes to the channel through IntroActivity and MolService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class AlarmTest {

    @Test
    fun reminderFiresAndTunesToItsChannel() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val channels = FirstRun.tunerChannels("News", "Sport")
        val sport = channels.single { it.name == "Sport" }
        // News is made current first, so ending on Sport shows the reminder really changed the
        // channel.
        LiveManager.instance.changeLiveInfo(channels.single { it.name == "News" }, LiveManager.instance.channelMgr.tunerGroups.getGroup(ChannelType.TV)!!)

        val service = FirstRun.startAlarmService(RuntimeEnvironment.getApplication())

        // A programme starting in ten minutes, opened as EpgModuleFragment does.
        val start = (System.currentTimeMillis() / 60_000L + 10) * 60_000L
        // start is the current time rounded down to the minute, plus ten minutes: at 12:03:40 it
        // is 12:13:00, so the programme is nine to ten minutes away and a wake-up one minute
        // earlier is still in the future.
        val epg = Epg(sport.uid, "", "Match", start, start + 3_600_000L, 0L, "Final", false)
        val (activity, dialog) = AlarmSetting.open(sport, epg)
        assertEquals(app.getString(R.string.set_reminder), dialog.typeSelectViews.secondButton.text.toString())
        dialog.typeSelectViews.secondButton.performClick()
        idle()
        assertEquals("Match", dialog.editViews.eventValue.text.toString())
        dialog.editViews.saveButton.performClick()
        idle()
        confirmAlarmNotice(activity)

        val saved = AlarmScheduler.alarmItems.single()
        assertEquals(0, saved.alarmData.type)
        assertEquals(sport.uid, saved.channelUid)
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The wake-up is expected one minute before start (12:12:00 for a 12:13:00 programme); !!
        // fails the test if nothing was scheduled.
        val wakeup = alarmManager.peekNextScheduledAlarm()!!
        assertEquals(start - 60_000L, wakeup.triggerAtTime)

        // The wake-up fires: the receiver hands it to AlarmService, which opens the notice.
        alarmManager.fireAlarm(wakeup)
        idle()
        // Started services are pulled off the shadow queue until one carries the wake-up action;
        // generateSequence ends at the first null, so first() throws if it was never started.
        // Robolectric only records the start, which is why onStartCommand is then called directly.
        val serviceIntent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.action == AlarmService.ACTION_ALARM_WAKEUP }
        assertEquals(AlarmService.ACTION_ALARM_WAKEUP, serviceIntent.action)
        service.onStartCommand(serviceIntent, 0, 2)
        var notifyIntent: Intent? = null
        // Each check takes one started activity and keeps it in notifyIntent, so waiting stops on
        // the AlarmNotifyActivity intent and any activities started before it are dropped.
        idleUntil(service) { notifyIntent = shadowOf(app).nextStartedActivity; notifyIntent?.component?.className == AlarmNotifyActivity::class.java.name }
        val controller = Robolectric.buildActivity(AlarmNotifyActivity::class.java, notifyIntent).setup()
        val notify = controller.get()
        assertEquals("Match", notify.findViewById<TextView>(R.id.alarm_notify_event).text.toString())
        // The run label counts seconds down: 59 as the screen opens, 56 after three seconds of
        // main-looper time.
        assertEquals(app.getString(R.string.msg_alarm_notify_run, 59), notify.runButton.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals(app.getString(R.string.msg_alarm_notify_run, 56), notify.runButton.text.toString())

        // "Run" starts the reminder: the app is brought up on its channel.
        notify.runButton.performClick()
        assertTrue(notify.isFinishing)
        // The notice is torn down before waiting, and once run the reminder must leave
        // AlarmScheduler's list.
        controller.pause().stop().destroy()
        idleUntil(service) { AlarmScheduler.alarmItems.isEmpty() }
        val intro = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == IntroActivity::class.java.name }
        assertEquals(MolService.ACTION_ALARM_START, intro.action)
        // IntroActivity's intent is handed straight to a freshly created MolService; handling it
        // must make Sport the live channel.
        val mol = Robolectric.buildService(MolService::class.java).create().get()
        mol.handleIntent(intro)
        assertEquals(sport, LiveManager.instance.liveInfo.currentChannel)
    }

    /**
     * Pumps AlarmService's handler looper and the main looper every 20 ms until done holds or ten
     * seconds pass, then fails if it never held. done is called once per round, which matters when
     * it uses up a queue, as the notice lookup does.
     */
    private fun idleUntil(service: AlarmService, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        var ok = done()
        while (!ok && System.currentTimeMillis() < deadline) {
            shadowOf(service.alarmHandler.looper).idle()
            idle()
            Thread.sleep(20)
            ok = done()
        }
        assertTrue(ok)
    }
}
