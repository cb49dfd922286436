/*
 * Switches the alarm's repeat type when the repeat-mode control is clicked: an alarm that repeats
 * once becomes type 3, any other becomes type 1. The repeating days are reset each time. The start
 * time, end time and type-dependent layout are then redrawn.
 */
package tv.solvinia.mol3.alarm;

import android.view.View;

public final class AlarmRepeatModeClickListener implements View.OnClickListener {
    public final ScheduleSettingDialog fragment;

    public AlarmRepeatModeClickListener(ScheduleSettingDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AlarmItem.AlarmData data = fragment.alarmItem.getAlarmData();
        // toggles between repeat type 1 and repeat type 3
        data.setRepeatType(data.isRepeatOnce() ? 3 : 1);
        // Clearing first means type 3 starts with exactly one day, the start time's weekday, while
        // type 1 ends up with no days.
        data.getRepeatingDays().clear();
        switch (data.getRepeatType()) {
            case 1:
                long currentTime = System.currentTimeMillis();
                // Example: a start time an hour in the past is replaced by the current time; a
                // start time in the future is kept.
                if (data.getStartTimeMs() < currentTime) {
                    data.setStartTimeMs(currentTime);
                }
                break;
            case 3:
                data.getRepeatingDays().add(Integer.valueOf(AlarmItem.TimeUtils.getDayOfWeek(data.getStartTimeMs())));
                break;
        }
        fragment.showStartTime(fragment.alarmItem);
        fragment.showEndTime(fragment.alarmItem);
        fragment.updateTypeUi();
    }
}
