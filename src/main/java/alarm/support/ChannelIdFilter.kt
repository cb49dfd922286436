/*
 * Predicate that keeps alarms whose channel server id equals the given id.
 */
package alarm.support

import tv.solvinia.mol3.alarm.AlarmItem

class ChannelIdFilter(val channelId: Int) : (AlarmItem) -> Boolean {

    override fun invoke(item: AlarmItem): Boolean = item.channelUid.serverId == channelId
}
