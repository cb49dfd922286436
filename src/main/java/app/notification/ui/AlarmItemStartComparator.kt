package app.notification.ui

import androidx.leanback.transition.f_2

class AlarmItemStartComparator : Comparator<app.live.group.Server> {
    /**
     * Compares only position values. All other fields are ignored.
     */
    override fun compare(alarmItem1: app.live.group.Server, alarmItem2: app.live.group.Server): Int {
        return f_2.o(alarmItem1.position, alarmItem2.position)
    }
}
