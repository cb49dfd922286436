/*
 * Orders Server entries ascending by position, the same key the start comparator sorts on.
 */
package app.notification.ui


class AlarmItemTimeComparator : Comparator<app.live.group.Server> {
    override fun compare(alarmItem1: app.live.group.Server, alarmItem2: app.live.group.Server): Int {
        return compareValues(alarmItem1.position, alarmItem2.position)
    }
}
