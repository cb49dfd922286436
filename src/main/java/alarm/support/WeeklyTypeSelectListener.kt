/*
 * Finishes saving a changed repeating alarm from the item picked in the repeating-event dialog.
 * Item 0 creates a separate alarm from the edited data and saves that alarm, while item 1 saves
 * the edited alarm itself. Any other id throws IllegalArgumentException before anything is logged
 * or saved.
 */
package alarm.support

import android.view.View
import app.di.BaseActivity
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.util.AppHelpers
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.alarm.AlarmEditHelper
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.real3.R

class WeeklyTypeSelectListener(
        val activity: FragmentActivity,
        val helper: AlarmEditHelper,
        val alarm: AlarmItem
) : ListDialog.OnItemClickListener {

    override fun onItemClick(view: View, listItem: ListDialogItem) {
        val itemType = listItem.id
        if (itemType != 0 && itemType != 1) {
            throw IllegalArgumentException("showWeeklyAlarmEditTypeSelectDialog - invalid WeeklyEditItemType: $itemType")
        }

        AppHelpers.logDebug("AlarmEditHelper", "showWeeklyTypeSelectDialogForEdit - $alarm, type: $itemType")
        if (itemType == 0) {
            // Despite its name, oldData holds the edited alarm's data, so the new item takes the
            // edited times, type and channel.
            val oldData = alarm.alarmData
            // Weekly, New alarm.
            val newAlarmItem = AlarmScheduler.createAlarmItem(oldData.orgStartTimeMs, oldData.orgEndTimeMs,
                oldData.extraRecTimeMs, oldData.type, alarm.channelUid, alarm.channelName, alarm.channelName, alarm.epg,
                oldData.startTimeMs, oldData.endTimeMs)
            // A null result is reported with the maximum-alarms warning; the cast throws
            // ClassCastException unless the activity is a BaseActivity.
            if (newAlarmItem == null) {
                (activity as BaseActivity)
                    .showOneButtonDialog(activity.getString(R.string.alarm_warning_alarm_max))
                return
            }

            // The start time is checked on the edited alarm, whose start and end the new item
            // copies.
            if (helper.checkInvalidStartTime(activity, alarm)) {
                return
            }

            helper.setAlarmInternal(activity, newAlarmItem)
            return
        }

        // Item 1 passes the edited alarm itself, so it keeps its existing id.
        helper.setAlarmInternal(activity, alarm)
    }
}
