/*
 * Callbacks for alarm lifecycle events. Every method has an empty default body, so an implementer
 * overrides only the events it needs.
 */
package alarm.support;

import tv.solvinia.mol3.alarm.AlarmItem;

public interface AlarmListener {

    default void onAlarmCreated( AlarmItem alarm) {
    }

    default void onAlarmUpdated( AlarmItem alarm) {
    }

    default void onAlarmDeleted( AlarmItem alarm) {
    }

    default void onAlarmStarted( AlarmItem alarm) {
    }

    default void onAlarmStopped( AlarmItem alarm) {
    }
}
