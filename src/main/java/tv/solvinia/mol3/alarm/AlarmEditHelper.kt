package tv.solvinia.mol3.alarm

import alarm.support.AlarmDismissListener
import alarm.support.AlarmChainActionListener
import alarm.support.AlarmListener
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.alarm.conflict.AlarmConflictDialog
import app.di.BaseActivity
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.screen.Logger2
import tv.solvinia.mol3.real3.R

/**
 * Saves and deletes alarms for the alarm screens and reports each change through the callbacks,
 * which subclasses override. A recording that overlaps other recordings is only saved once the
 * user has resolved the conflict.
 */
open class AlarmEditHelper : AlarmListener, DialogInterface.OnCancelListener {

    open fun onAlarmCanceled(alarm: AlarmItem?) {}

    override fun onCancel(dialog: DialogInterface) {}

    /**
     * True when a one-off alarm has already ended; a warning is shown and nothing may be saved.
     */
    fun checkInvalidStartTime(activity: FragmentActivity?, alarm: AlarmItem): Boolean {
        val data = alarm.alarmData
        if (data.isRepeatOnce() && data.endTimeMs <= System.currentTimeMillis()) {
            Logger2.logInfo(TAG, "checkInvalidStartTime - already ended: $alarm")
            (activity as? BaseActivity)?.showOneButtonDialog(activity.getString(R.string.alarm_warning_invalid_time))
            return true
        }
        return false
    }

    /**
     * Saves the alarm. A recording overlapping other recordings opens the conflict dialog
     * instead, which saves it once the conflicts are gone.
     */
    fun setAlarmInternal(activity: FragmentActivity?, alarm: AlarmItem) {
        val service = AlarmScheduler.service
        val conflicts = findConflicts(alarm)
        if (conflicts.isNotEmpty() && activity != null) {
            Logger2.logInfo(TAG, "setAlarmInternal - conflicts:${conflicts.size}, $alarm")
            val dialog = AlarmConflictDialog(alarm, conflicts)
            dialog.callback = AlarmConflictParams(activity, conflicts, this, alarm)
            dialog.show(activity.supportFragmentManager, "AlarmConflictDialog")
            return
        }
        val existed = service.getAlarms()?.get(alarm.id) != null
        if (!service.setAlarm(alarm)) {
            Logger2.logInfo(TAG, "setAlarmInternal - alarms not ready")
            return
        }
        if (existed) onAlarmUpdated(alarm) else onAlarmCreated(alarm)
    }

    /** Deletes the alarm; for a weekly alarm the user first picks this occurrence or all. */
    fun deleteAlarm(activity: FragmentActivity?, alarm: AlarmItem?) {
        if (alarm == null) return
        if (alarm.alarmData.isRepeatWeekly() && activity != null) {
            val dialog = ListDialog(activity.getString(R.string.weekly), 0, weeklyItems(activity))
            dialog.itemClickListener = AlarmDismissListener(this, alarm)
            dialog.showDialog(activity.supportFragmentManager, "ListDialog", activity)
            return
        }
        deleteAlarmInternal(alarm)
    }

    fun deleteAlarmInternal(alarm: AlarmItem) {
        if (AlarmScheduler.service.deleteAlarmInternal(alarm.id)) {
            AlarmScheduler.service.checkAlarms()
            onAlarmDeleted(alarm)
        }
    }

    /**
     * Asks whether an edit of a repeating alarm applies to this occurrence (id 0) or to all of them
     * (id 1).
     */
    fun showRepeatingEventDialog(
        activity: FragmentActivity,
        alarm: AlarmItem,
        daysChanged: Boolean,
        requestCode: Int,
        listener: ListDialog.OnItemClickListener,
    ) {
        Logger2.logInfo(TAG, "showRepeatingEventDialog - daysChanged:$daysChanged, request:$requestCode, $alarm")
        val dialog = ListDialog(activity.getString(R.string.weekly), if (daysChanged) 1 else 0, weeklyItems(activity))
        dialog.itemClickListener = listener
        dialog.showDialog(activity.supportFragmentManager, "ListDialog", activity)
    }

    /** Other recordings whose times overlap a time of this recording. */
    private fun findConflicts(alarm: AlarmItem): ArrayList<AlarmItem> {
        val conflicts = ArrayList<AlarmItem>()
        if (alarm.alarmData.type != AlarmItem.AlarmData.TYPE_REC) return conflicts
        val alarms = AlarmScheduler.service.getAlarms() ?: return conflicts
        val now = System.currentTimeMillis()
        val ranges = alarm.alarmData.getTimeRanges(now)
        for (i in 0 until alarms.size()) {
            val other = alarms.valueAt(i)
            if (other.id == alarm.id || other.alarmData.type != AlarmItem.AlarmData.TYPE_REC) continue
            val overlaps = other.alarmData.getTimeRanges(now).any { b ->
                ranges.any { a ->
                    AlarmItem.AlarmData.isTimeConflicted(a.startMs, a.endMs, b.startMs, b.endMs)
                }
            }
            if (overlaps) conflicts.add(other)
        }
        return conflicts
    }

    companion object {
        private const val TAG = "AlarmEditHelper"

        /** Operation 0 skips this occurrence of a weekly alarm, 1 deletes the alarm. */
        @JvmStatic
        fun deleteOrSkipWeeklyAlarm(helper: AlarmEditHelper, alarm: AlarmItem, type: Int): Boolean {
            val service = AlarmScheduler.service
            return when (type) {
                0 -> service.addSkippedDate(alarm.id, alarm.alarmData.startTimeMs).also { done ->
                    if (done) helper.onAlarmUpdated(alarm)
                }
                1 -> service.deleteAlarmInternal(alarm.id).also { done ->
                    if (done) {
                        service.checkAlarms()
                        helper.onAlarmDeleted(alarm)
                    }
                }
                else -> false
            }
        }

        /**
         * For the first weekly alarm in pending, asks whether only its conflicting occurrence or
         * the whole alarm goes; once none is left the new alarm is saved.
         */
        @JvmStatic
        fun showConflictedWeeklyAlarmEditTypeSelectDialog(
            activity: FragmentActivity,
            pending: ArrayList<AlarmItem>,
            helper: AlarmEditHelper,
            alarm: AlarmItem,
        ) {
            val next = pending[0]
            val dialog = ListDialog(next.alarmData.eventName, 0, weeklyItems(activity))
            dialog.itemClickListener = AlarmChainActionListener(helper, activity, alarm, next, pending)
            dialog.showDialog(activity.supportFragmentManager, "ListDialog", activity)
        }

        private fun weeklyItems(activity: FragmentActivity): ArrayList<ListDialogItem> = arrayListOf(
            ListDialogItem(0, activity.getString(R.string.alarm_edit_this_event)),
            ListDialogItem(1, activity.getString(R.string.alarm_edit_all_events)),
        )
    }
}
