/*
 * Accepts a day alarm entry only when its dateTimeMs is strictly less than the given time.
 */
package gamecenter

import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService.DayAlarmData as DayAlarm
import java.util.function.Predicate

class AlarmTimePredicate(val time: Long) : Predicate<DayAlarm> {
    override fun test(t: DayAlarm): Boolean {
        return t.dateTimeMs < time
    }
}
