/*
 * Handles a click in the list dialog shown for a chain of conflicting weekly alarms. Item id 0 or
 * 1 is passed to deleteOrSkipWeeklyAlarm for nextAlarmItem, and then the head of the shared
 * pendingAlarms list is dropped. When that list becomes empty, the edited alarm is set. Otherwise
 * the same selection dialog is reopened for what remains.
 */
package alarm.support;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.dialog.list.ListDialog;
import app.dialog.list.ListDialogItem;

import tv.solvinia.mol3.alarm.AlarmEditHelper;
import tv.solvinia.mol3.alarm.AlarmItem;

public final class AlarmChainActionListener implements ListDialog.OnItemClickListener {

        public final AlarmEditHelper alarmManager;
        public final FragmentActivity activity;
        public final AlarmItem alarmItem;
        public final AlarmItem nextAlarmItem;
        public final ArrayList<AlarmItem> pendingAlarms;

        public AlarmChainActionListener(
                AlarmEditHelper manager,
                FragmentActivity activity,
                AlarmItem alarm,
                AlarmItem nextAlarm,
                ArrayList<AlarmItem> remaining
        ) {
            this.alarmManager = manager;
            this.activity = activity;
            this.alarmItem = alarm;
            this.nextAlarmItem = nextAlarm;
            this.pendingAlarms = remaining;
        }

        @Override
        public void onItemClick(View view, ListDialogItem item) {
            if (alarmManager.checkInvalidStartTime(activity, alarmItem))
                return;

            final int type = item.id;
            // Any id other than 0 or 1 short-circuits to false, so the helper is never called and
            // the chain stops without changing the list.
            final boolean success = (type == 0
                    || type == 1)
                    && AlarmEditHelper.deleteOrSkipWeeklyAlarm(alarmManager, nextAlarmItem, type);

            if (!success)
                return;

            // Mutates the caller's list in place. For example, with two pending alarms the dialog
            // reopens once, and the next successful click empties the list and sets the alarm.
            pendingAlarms.remove(0);

            if (pendingAlarms.isEmpty()) {
                alarmManager.setAlarmInternal(activity, alarmItem);
            } else {
                AlarmEditHelper.showConflictedWeeklyAlarmEditTypeSelectDialog(activity, pendingAlarms, alarmManager,alarmItem);
            }
        }
    }
