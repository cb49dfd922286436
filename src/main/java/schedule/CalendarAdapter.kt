/*
 * Feeds calendar cells to the shared grid adapter. Each cell is shown by a calendar-cell view and
 * carries a day label plus a kind code.
 */
package schedule

import android.content.Context
import android.view.View
import androidx.annotation.IntDef
import app.sports2.BaseItemAdapter
import tv.solvinia.mol3.sports.league.schedule.GridItemViewCalender

class CalendarAdapter(items: ArrayList<CalendarAdapter.CalendarItem>) :
    BaseItemAdapter(items) {

    override fun inflateItemView(context: Context): View {
        return GridItemViewCalender(context, null, 0)
    }

    override fun getLayoutRes(): Int {
        return 23
    }

    data class CalendarItem(
        val title: String,
        @Type val type: Int = 1
    ) {

        // 1: day of the shown month, 2: today, 3: trailing day of the previous month
        @IntDef(1, 2, 3)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }



}
