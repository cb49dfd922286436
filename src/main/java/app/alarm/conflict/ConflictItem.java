/*
 * Holds one conflicting alarm with its channel and the date it falls on. dateMillis drives sorting
 * and bar placement, and highlightType chooses the bar's background.
 */
package app.alarm.conflict;

import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.live.channel.Channel;

public final class ConflictItem {
    public final AlarmItem alarmItem;
    public final Channel channel;
    public final long dateMillis;
    public int highlightType = 0;

    public ConflictItem(Channel channel2, AlarmItem alarmItem2, long j) {
        this.channel = channel2;
        this.alarmItem = alarmItem2;
        this.dateMillis = j;
    }
}
