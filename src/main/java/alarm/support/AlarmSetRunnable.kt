/*
 * Saves an edited alarm after rejecting an invalid start time and filling in a blank event name.
 * Some alarms go straight to setAlarmInternal: those the scheduler holds no alarm for by id, those
 * whose type, times, repeat type and repeat days are all unchanged, and those whose stored version
 * was a one-time alarm. For every other alarm, a repeating-event dialog is shown, and
 * WeeklyTypeSelectListener finishes the save from the user's choice.
 */
package alarm.support

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.screen.Logger2
import app.util.AppHelpers
import tv.solvinia.mol3.alarm.AlarmEditHelper
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.real3.R

class AlarmSetRunnable(
    val activity: FragmentActivity,
    val helper: AlarmEditHelper,
    val alarm: AlarmItem
) : Runnable {
    override fun run() {
        AppHelpers.logDebug("AlarmEditHelper", "setAlarmInternal - $alarm")

        // A true result from checkInvalidStartTime stops the save, so nothing is scheduled.
        if (helper.checkInvalidStartTime(activity, alarm)) {
            return
        }

        val newAlarmData = alarm.alarmData
        if (TextUtils.isEmpty(newAlarmData.eventName)) {
            Logger2.logInfo("AlarmEditHelper", "setAlarmInternal - invalid alarm name")
            newAlarmData.eventName = activity.getString(R.string.new_event_name)
        }

        val alarmService = AlarmScheduler.service
        val oldItem = alarmService.getAlarms()?.get(alarm.id)?.clone()
        if (oldItem == null) {
            helper.setAlarmInternal(activity, alarm)
            return
        }

        // This reset happens only for alarms already held by id; an alarm not found returned above
        // without it.
        newAlarmData.lastStartedTimeMs = 0L
        val oldAlarmData = oldItem.alarmData
        val repeatDaysChanged = (oldAlarmData.repeatDayFlags != newAlarmData.repeatDayFlags)
        val repeatTypeChanged = (oldAlarmData.repeatType != newAlarmData.repeatType)
        // Times are compared to the minute.
        val timeIsSame = if (newAlarmData.isRepeatOnce()) (oldAlarmData.startTimeMs == newAlarmData.startTimeMs
                && oldAlarmData.endTimeMs == newAlarmData.endTimeMs) else {
            (oldAlarmData.getStartTimeOfDay() / 60000L == newAlarmData.getStartTimeOfDay() / 60000L
                    && AlarmItem.TimeUtils.getTimeOfDayMs(oldAlarmData.endTimeMs) / 60000L == AlarmItem.TimeUtils.getTimeOfDayMs(newAlarmData.endTimeMs) / 60000L)
        }
        // Any one of the four differences counts as a change. For example, a weekly alarm moved
        // from 20:00:30 to 20:00:50 keeps minute 1200 of the day and counts as unchanged if
        // nothing else differs.
        val hasChanged = oldAlarmData.type != newAlarmData.type || !timeIsSame || repeatTypeChanged || repeatDaysChanged
        // Nothing compared changed, so the alarm is saved without the dialog.
        if (!hasChanged) {
            helper.setAlarmInternal(activity, alarm)
            return
        }

        // A stored one-time alarm is saved directly even when changed; only a stored repeating
        // alarm reaches the dialog.
        if (oldAlarmData.isRepeatOnce()) {
            helper.setAlarmInternal(activity, alarm)
            return
        }

        // The flag passed third is true only when the repeat days changed and the repeat type did
        // not.
        helper.showRepeatingEventDialog(
            activity,
            alarm,
            !repeatTypeChanged && repeatDaysChanged,
            10,
            WeeklyTypeSelectListener(activity, helper, alarm)
        )
    }
}
