/*
 * Adapts one alarm occurrence to the schedule entry type. The shared display flags are stored in
 * ScheduleItem. Channel name, title, start and end times and programme are read from the wrapped
 * alarm and its alarm data on every call, so they follow that alarm.
 */
package app.alarm.ui;

import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.live.epg.Epg;

/**
 * One occurrence of an alarm in the schedule. A skipped weekly occurrence is shown dimmed.
 */
public class AlarmScheduleItem extends ScheduleItem {
    public final AlarmItem alarm;

    public AlarmScheduleItem(AlarmItem alarm, String groupName, String logoUrl, boolean catchUp,
                             boolean favorite, boolean locked, boolean skipped) {
        super(groupName, logoUrl, catchUp, favorite, locked);
        this.alarm = alarm;
        this.hidden = skipped;
    }

    @Override
    public String getChannelName() {
        return alarm.getChannelName();
    }

    @Override
    public String getTitle() {
        return alarm.getAlarmData().getEventName();
    }

    @Override
    public Long getStartTime() {
        // This is returned boxed as the alarm data gives it; LongKeyExtractor and
        // ScheduleItemTimes turn a null start into 0.
        return alarm.getAlarmData().getStartTimeMs();
    }

    @Override
    public Long getEndTime() {
        return alarm.getAlarmData().getEndTimeMs();
    }

    @Override
    public Epg getEpg() {
        return alarm.getEpg();
    }
}
