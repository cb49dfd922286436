/*
 * Routes a click in the schedule setting dialog to an action chosen by the code given at
 * construction. Code 0 saves the alarm again with its start date no longer skipped, and 1
 * reapplies the repeat type for the alarm's own type. Code 2 deletes the alarm, 3 starts a
 * recording setup, and any other code starts a reminder setup.
 */
package alarm.support

import android.view.View
import tv.solvinia.mol3.alarm.ScheduleSettingDialog
import tv.solvinia.mol3.real3.R

class AlarmEditClickListener(
    val fragment: ScheduleSettingDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val activity = fragment.requireActivity()
                val helper = fragment.alarmListener
                val item = fragment.alarmItem!!.clone()
                val alarmData = item.alarmData

                // Integer division by the milliseconds in a day floors the start to midnight UTC,
                // which is the key removed from skippedDates; e.g. a start of 90,000,000 ms gives
                // day 1 and key 86,400,000.
                val startOfDay = alarmData.startTimeMs / 86400000L
                val startOfDayTime = startOfDay * 86400000L
                alarmData.skippedDates.remove(startOfDayTime)

                helper.setAlarmInternal(activity, item)

                fragment.dismiss()
            }
            1 -> {
                val alarmType = fragment.alarmItem!!.alarmData.type
                // Type 1 gets the recording title; any other type gets the reminder title.
                val key = if (alarmType == 1) R.string.manage_recording else R.string.manage_reminder
                fragment.applyRepeatType(alarmType, fragment.getString(key))
            }
            2 -> {
                val item = fragment.alarmItem
                fragment.alarmListener.deleteAlarm(fragment.requireActivity(), item)
                fragment.dismiss()
            }
            // Code 3 always uses type 1, and every code outside 0 to 3 falls through to type 0.
            3 -> fragment.applyRepeatType(1, fragment.getString(R.string.set_recording))
            else -> fragment.applyRepeatType(0, fragment.getString(R.string.set_reminder))
        }
    }
}
