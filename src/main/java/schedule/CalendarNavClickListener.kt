package schedule

import android.view.View
import java.util.Calendar

class CalendarNavClickListener(val calenderFragment: CalendarFragment, val which: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        // 0 steps back one month and any other value steps forward.
        when(which) {
            0 -> {
                // Calendar is lenient by default, so going below January rolls into December of
                // the previous year.
                calenderFragment.calendar.apply{
                    set(Calendar.MONTH, get(Calendar.MONTH) - 1)
                    calenderFragment.updateGrid()
                }
            }
            else -> {
                calenderFragment.calendar.apply{
                    set(Calendar.MONTH, get(Calendar.MONTH) + 1)
                    calenderFragment.updateGrid()
                }
            }
        }

    }
}
