package alarm.support;

import tv.solvinia.mol3.alarm.AlarmItem;

/**
 * An alarm listener that only needs to know that an alarm was created, changed or deleted.
 */
public interface AlarmChangeListener extends AlarmListener {

    void onAlarmChanged(AlarmItem alarm);

    @Override
    default void onAlarmCreated(AlarmItem alarm) {
        onAlarmChanged(alarm);
    }

    @Override
    default void onAlarmUpdated(AlarmItem alarm) {
        onAlarmChanged(alarm);
    }

    @Override
    default void onAlarmDeleted(AlarmItem alarm) {
        onAlarmChanged(alarm);
    }
}
