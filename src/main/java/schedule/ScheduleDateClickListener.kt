/*
 * Routes clicks on the schedule's date controls to the fragment. Mode 1 moves the selected date
 * one day forward and mode 0 one day back. Any other mode seeds the fragment's calendar with the
 * selected date and swaps it in through SportsActivity.
 */
package schedule

import android.view.View
import tv.solvinia.mol3.sports.SportsActivity

class ScheduleDateClickListener(
    private val fragment: ScheduleFragment,
    private val mode: Int) : View.OnClickListener {
    companion object {
        private const val INCREASE_DATE = 1
        private const val REDUCE_DATE = 0
    }

    override fun onClick(view: View?) {
        when (mode) {
            INCREASE_DATE -> fragment.shiftDate(true)
            REDUCE_DATE -> fragment.shiftDate(false)
            else -> {
                fragment.calendar.calendar.time = fragment.selectedDate
                val activity = fragment.requireActivity() as SportsActivity
                activity.replaceFragment(fragment.calendar, fragment, "")
            }
        }
    }

}
