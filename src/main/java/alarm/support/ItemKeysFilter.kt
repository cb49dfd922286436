/*
 * Predicate that keeps alarms whose channel info is in the given Uid list; an empty list matches
 * no alarm.
 */
package alarm.support

import channel.group.Group
import tv.solvinia.mol3.alarm.AlarmItem

class ItemKeysFilter(val keys: ArrayList<Group.Uid>) : (AlarmItem) -> Boolean {

    override fun invoke(item: AlarmItem): Boolean = keys.contains(item.getChannelInfo())
}
