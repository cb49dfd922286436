/*
 * Shows one date row: a title with the date and a horizontal grid of that date's schedule cells.
 * Each bindItem builds a fresh ScheduleAdapter from the DateItem's items, with click and
 * long-click handlers tied to this view, so no adapter state carries over from an earlier bind.
 * alarmItemViewClickListener is set by the owning grid's adapter when the row is created.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.ui.click2.ClickDispatcher
import app.cynolio.BaseGridItemPresenter
import app.cynolio.ItemGridAdapter
import app.alarm.ui.DateItem
import app.alarm.ui.LongClickHandler
import app.alarm.ui.ScheduleItem
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

class DateItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseGridItemView(
    context,
    attrs,
    defStyle,
) {
    interface AlarmItemViewClickListener {
        fun onItemClick(view: View)
        fun onItemLongClick(view: View)
    }

    val titleView: TextView
    val scheduleGrid: CustomFocusHorizontalGrid

    var alarmItemViewClickListener: AlarmItemViewClickListener? = null

    /**
     * Gives 0 while no adapter has been bound.
     */
    val itemCount: Int
        get() = scheduleGrid.adapter?.itemCount ?: 0

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_view_schedule_date_list, this)
        titleView = contentView.findViewById(R.id.text_view_schedule_date_list_item)
        scheduleGrid = contentView.findViewById(R.id.horizontal_grid_schedule_date_list_item)
        // The row itself takes no focus; focus search passes to its children.
        isFocusable = false
        isFocusableInTouchMode = false
    }

    override fun bindItem(item: Any) {
        item as DateItem

        titleView.text = item.date

        val scheduleAdapter = ScheduleAdapter()
        scheduleAdapter.onItemClickListener = ClickDispatcher(this, 1)
        scheduleAdapter.onItemLongClickListener = LongClickHandler(this, DEFAULT_STATE)
        scheduleAdapter.setItems(item.items)
        scheduleGrid.adapter = scheduleAdapter
    }

    /**
     * Only valid after bindItem has set an adapter, since a null adapter fails the cast. Replaces
     * the cells' items and redraws them all without creating a new adapter.
     */
    fun setAdapterItems(items: ArrayList<ScheduleItem>) {
        (scheduleGrid.adapter as ItemGridAdapter).let {
            it.setItems(items)
            it.notifyDataSetChanged()
        }
    }

    fun setOnAlarmItemViewClickListener(l: AlarmItemViewClickListener) {
        alarmItemViewClickListener = l
    }

    private class ScheduleAdapter : ItemGridAdapter() {
        override fun createPresenter(): Presenter {
            return ScheduleViewFactory()
        }

        private class ScheduleViewFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View {
                return ScheduleItemView(context)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
