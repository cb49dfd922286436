package schedule

import android.view.View
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsScreenTest

/**
 * The league schedule's calendar, opened on the last day of a month: its previous and next month
 * buttons move one month, from 31 March back to February and from 31 January on to February.
 */
class CalendarNavTest : SportsScreenTest() {

    @Test
    fun monthButtonsMoveOneMonthFromTheMonthsEnd() {
        val activity = openLeagueSchedule()
        activity.findViewById<View>(R.id.schedule_calender_btn_container).performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is CalendarFragment && it.isResumed } }
        val calendar = activity.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()
        // The day the calendar opens on, as the schedule's date sets it, then one button press.
        fun press(from: String, button: Int): String {
            calendar.calendar.time = SimpleDateFormat("yyyy-MM-dd").parse(from)!!
            activity.findViewById<View>(button).performClick()
            return SimpleDateFormat("yyyy-MM").format(calendar.calendar.time)
        }
        assertEquals("2025-02", press("2025-03-31", R.id.calender_reduce_month_btn))
        assertEquals("2025-02", press("2025-01-31", R.id.calender_increase_month_btn))
    }
}
