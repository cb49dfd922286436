/*
 * Predicate that keeps alarms whose channel info equals the given group Uid.
 */
package alarm.support

import channel.group.Group
import tv.solvinia.mol3.alarm.AlarmItem

class ItemKeyFilter(val key: Group.Uid) : (AlarmItem) -> Boolean {

    override fun invoke(item: AlarmItem): Boolean = item.getChannelInfo() == key
}
