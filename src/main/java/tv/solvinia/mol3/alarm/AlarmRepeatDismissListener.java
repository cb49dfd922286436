/*
 * Runs when the weekday picker closes. For weekly repeats it moves the alarm's start time to the
 * earliest start from now for the chosen days and redraws the start and end times. In every case
 * it then writes the repeat-days summary into the date row, shows the form again and returns focus
 * to the date button.
 */
package tv.solvinia.mol3.alarm;

import android.content.DialogInterface;
import android.view.View;

public final class AlarmRepeatDismissListener implements DialogInterface.OnDismissListener {
    public final ScheduleSettingDialog fragment;

    public AlarmRepeatDismissListener(ScheduleSettingDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (fragment.alarmItem.getAlarmData().isRepeatWeekly()) {
            long startTimeMs = fragment.alarmItem.getAlarmData().getEarliestStartTimeMs(System.currentTimeMillis());
            fragment.alarmItem.getAlarmData().setStartTimeMs(startTimeMs);
            fragment.showStartTime(fragment.alarmItem);
            fragment.showEndTime(fragment.alarmItem);
        }
        fragment.editViews.dateValue.setText(fragment.alarmItem.getAlarmData().getRepeatDaysText());
        fragment.baseLayout.setVisibility(View.VISIBLE);
        fragment.editViews.dateButton.requestFocus();
    }
}
