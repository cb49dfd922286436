package tv.solvinia.mol3.alarm

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.alarm.schedule.ScheduleActivity
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

/** The alarm setting dialog of a programme, as the tests of alarms open and confirm it. */
object AlarmSetting {

    /** The schedule screen with the alarm setting dialog of [channel]'s programme [epg] shown, as EpgModuleFragment opens it. */
    fun open(channel: Channel, epg: Epg): Pair<ScheduleActivity, AlarmOptionsItem> {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ScheduleActivity::class.java, Intent(app, ScheduleActivity::class.java)).setup().get()
        idle()
        val dialog = activity.showAlarmSettingDialog(100, AlarmScheduler.createAlarmForEpg(-1, channel, epg), null, null)!!
        dialog.show(activity.supportFragmentManager, "AlarmSettingDialog")
        idle()
        return activity to dialog
    }

    /** The notice that setting an alarm may interrupt what is playing then; OK goes on. */
    fun confirmAlarmNotice(activity: FragmentActivity) {
        (activity.supportFragmentManager.findFragmentByTag("RecordInterruptDialog") as app.dialog3.RecordInterruptDialog).firstButton.performClick()
        idle()
    }
}
