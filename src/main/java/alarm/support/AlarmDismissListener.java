/*
 * List dialog click handler. For item ids 0 and 1 it passes the id to deleteOrSkipWeeklyAlarm for
 * its one alarm, and any other id is ignored.
 */
package alarm.support;

import android.view.View;

import app.dialog.list.ListDialog;
import app.dialog.list.ListDialogItem;

import tv.solvinia.mol3.alarm.AlarmEditHelper;
import tv.solvinia.mol3.alarm.AlarmItem;

public final class AlarmDismissListener implements ListDialog.OnItemClickListener {

    public final AlarmEditHelper alarmManager;
    public final AlarmItem alarmItem;

    public AlarmDismissListener(
            AlarmEditHelper manager,
            AlarmItem alarm
    ) {
        this.alarmManager = manager;
        this.alarmItem = alarm;
    }

    @Override
    public void onItemClick(View view, ListDialogItem item) {
        final int type = item.id;
        if (type != 0
                && type != 1)
            return;

        // The boolean result is discarded, and no follow-up dialog or alarm setting happens here.
        AlarmEditHelper.deleteOrSkipWeeklyAlarm(alarmManager, alarmItem, type);
    }
  }
