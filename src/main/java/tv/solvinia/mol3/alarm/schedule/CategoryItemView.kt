/*
 * Renders one category cell: a title always, plus a count only for CategoryItem values. The layout
 * is inflated into this view once at construction, and bindItem fills it each time the cell is
 * reused for another entry.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.alarm.ui.CategoryItem
import app.alarm.ui.TitledItem
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

class CategoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseGridItemView(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val countView: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.item_view_schedule_category,
            this,
        )
        titleView = contentView.findViewById(
            R.id.text_view_schedule_category_layout_title,
        )
        countView = contentView.findViewById(
            R.id.text_view_schedule_category_layout_count,
        )
        // With focus enabled even in touch mode, the selector background gets focused states and
        // the grid can move selection onto this cell.
        background = context.getDrawable(R.drawable.selector_common_button_bg)
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun bindItem(item: Any) {
        item as TitledItem

        titleView.text = item.title
        // Only a CategoryItem sets the count. For other TitledItem values, countView is
        // hidden.
        if (item is CategoryItem) {
            // VISIBLE is set again because a reused view may have been hidden by an earlier bind
            // of a non-category item.
            countView.visibility = View.VISIBLE
            countView.text = item.count.toString()
        } else {
            countView.visibility = View.GONE
        }
    }
}
