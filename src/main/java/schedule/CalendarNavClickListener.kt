package schedule

import android.view.View
import java.util.Calendar

class CalendarNavClickListener(val calenderFragment: CalendarFragment, val which: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        // 0 steps back one month and any other value steps forward.
        when(which) {
            0 -> {
                // add rolls below January into December of the previous year, and keeps the day
                // within the new month (March 31 goes back to the last day of February).
                calenderFragment.calendar.apply{
                    add(Calendar.MONTH, -1)
                    calenderFragment.updateGrid()
                }
            }
            else -> {
                calenderFragment.calendar.apply{
                    add(Calendar.MONTH, 1)
                    calenderFragment.updateGrid()
                }
            }
        }

    }
}
