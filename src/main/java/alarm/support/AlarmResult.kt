/*
 * Pairs an integer result code with the alarms reported as conflicting.
 */
package alarm.support

import tv.solvinia.mol3.alarm.AlarmItem

data class AlarmResult(val result: Int, val conflictList: ArrayList<AlarmItem>)
