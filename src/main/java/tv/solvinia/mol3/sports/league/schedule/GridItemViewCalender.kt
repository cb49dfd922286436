/*
 * Draws one cell of a horizontal calendar strip. The layout is inflated into the view once, when
 * it is built; bind then takes a CalendarAdapter.CalendarItem, shows its title, and picks the
 * background and the visibility from the item's numeric type.
 */
package tv.solvinia.mol3.sports.league.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import schedule.CalendarAdapter
import app.sports2.AlarmItemBinder
import tv.solvinia.mol3.real3.R

class GridItemViewCalender(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AlarmItemBinder, FrameLayout(context, attrs, defStyleAttr) {
    val dateView: TextView
    val container: View

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.calendar_horizontal_item_view, this)
        dateView = view.findViewById(R.id.calendar_horizontal_item_text)
        container = view.findViewById(R.id.calendar_horizontal_item_container)
    }

    override fun bind(item: Any?) {
        // require throws IllegalArgumentException for null or any other type, and smart-casts item
        // for the lines below.
        require(item is CalendarAdapter.CalendarItem)

        dateView.text = item.title
        container.setBackgroundResource(
            when (item.type) {
                // today
                2 -> R.drawable.bg_calendar_today
                else -> R.drawable.shape_rectangle_alpha_8
            },
        )
        // INVISIBLE hides the cell but keeps its space, so the neighbouring cells don't shift.
        this.visibility = when (item.type) {
            3 -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }
}
