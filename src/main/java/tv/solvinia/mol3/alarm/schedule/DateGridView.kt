/*
 * Lists DateItem rows in a vertical grid, where each row is a DateItemView holding a horizontal
 * grid of that date's ScheduleItem values. The methods here act on every ScheduleItem across all
 * rows: they set or toggle flags, collect the items that have isExpanded set, and remove a single
 * item. Flag changes reach the screen through refreshItemViews. Clicks on schedule cells reach
 * onAlarmItemViewClickListener through a forwarder attached to each row when its view holder is
 * created.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.cynolio.BaseGridItemPresenter
import app.cynolio.GridItemViewHolder
import app.cynolio.ItemGridAdapter
import app.alarm.ui.DateItem
import app.alarm.ui.ScheduleItem

class DateGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomFocusVerticalGrid(context, attrs, defStyleAttr) {

    private val dateAdapter: DateAdapter = DateAdapter()
    var onAlarmItemViewClickListener: DateItemView.AlarmItemViewClickListener? = null

    /**
     * Picks the value that toggleAllChecked applies. If all isExpanded flags are true it gives
     * false, and if all are false or they are mixed it gives true. Example: flags true, false give
     * true; true, true give false. It reads items[0] of the first DateItem, so that row must not
     * be empty.
     */
    private val newChecked: Boolean
        get() {
            val first = (dateAdapter.items[0] as DateItem).items[0].isExpanded
            dateAdapter.items.forEach { item ->
                (item as DateItem).items.forEach { contentItem ->
                    if (first != contentItem.isExpanded) {
                        return true
                    }
                }
            }

            return !first
        }

    init {
        setAdapter(dateAdapter)
        // Aligns rows at 90% of their height and keeps the selected row at the window keyline even
        // at the ends of the list.
        setItemAlignmentOffsetPercent(90f)
        windowAlignment = WINDOW_ALIGN_NO_EDGE
    }

    override fun getAdapter(): ItemGridAdapter = dateAdapter

    /**
     * Sets isSelected on every item. Clearing also resets isExpanded, while setting leaves
     * isExpanded as it was.
     */
    fun setAllChecked(checked: Boolean) {
        dateAdapter.items.forEach { item ->
            (item as DateItem).items.forEach { contentItem ->
                contentItem.isSelected = checked
                if (!checked) {
                    contentItem.isExpanded = false
                }
            }
        }
        refreshItemViews()
    }

    /**
     * For a bound row, only its schedule adapter is notified, which rebinds the cells without
     * rebinding the row; rebinding the row would build a new ScheduleAdapter in
     * DateItemView.bindItem. Rows with no view holder are marked changed so they bind fresh data
     * when they appear.
     */
    fun refreshItemViews() {
        with(dateAdapter) {
            for (position in items.indices) {
                val vh = findViewHolderForAdapterPosition(position)
                var view: View? = vh?.itemView
                if (view is DateItemView) {
                    (view.scheduleGrid.adapter as ItemGridAdapter).notifyDataSetChanged()
                }

                if (view == null) {
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Removes only the first item equal to scheduleItem. It is removed first from its DateItem's
     * list, then from the on-screen row showing it, and the date row is dropped if its list became
     * empty. Nothing happens when no item matches. Returning right after removeAt keeps the index
     * loop from running over the shortened list.
     */
    fun removeScheduleItem(scheduleItem: ScheduleItem) {
        for (index in 0 until dateAdapter.itemCount) {
            val dateItem = (dateAdapter.getItem(index) as DateItem)
            with(dateItem.items) {
                for (i in this.indices) {
                    if (this[i] == scheduleItem) {
                        this.removeAt(i)
                        // Scans attached children, each assumed to be a DateItemView. The block
                        // answers true once a child's schedule adapter has removed the item, which
                        // ends the scan.
                        for (gridIndex in 0 until childCount) {
                            if (((getChildAt(gridIndex) as DateItemView).scheduleGrid.adapter as ItemGridAdapter)
                                    .run run@{
                                        for (subIndex in this.items.indices) {
                                            if (items[subIndex] == scheduleItem) {
                                                this.removeItem(subIndex)
                                                notifyItemRemoved(subIndex)
                                                return@run true
                                            }
                                        }

                                        return@run false
                                    }
                            ) {
                                break
                            }
                        }

                        if (size <= 0) {
                            dateAdapter.removeItem(index)
                            dateAdapter.notifyItemRemoved(index)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Collects the items whose isExpanded is set, in row order and then cell order; the list is
     * empty when none are set.
     */
    fun getCheckedContentItems(): ArrayList<ScheduleItem> {
        val list = ArrayList<ScheduleItem>()
        dateAdapter.items.forEach { item ->
            (item as DateItem).items.forEach { contentItem ->
                if (contentItem.isExpanded) {
                    list.add(contentItem)
                }
            }
        }

        return list
    }

    fun toggleAllChecked() {
        if (dateAdapter.items.isEmpty()) return
        val checked = newChecked
        dateAdapter.items.forEach { item ->
            (item as DateItem).items.forEach { contentItem ->
                contentItem.isExpanded = checked
            }
        }
        refreshItemViews()
    }

    fun setItems(items: ArrayList<DateItem>) {
        dateAdapter.setItems(items)
        dateAdapter.notifyDataSetChanged()
    }

    private inner class DateAdapter : ItemGridAdapter() {

        override fun createPresenter(): Presenter {
            return DateViewFactory()
        }

        /**
         * The forwarder reads onAlarmItemViewClickListener on each click, so the listener can be
         * set or changed after rows exist.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridItemViewHolder {
            return super.onCreateViewHolder(parent, viewType).apply {
                (itemView as DateItemView).setOnAlarmItemViewClickListener(
                    AlarmItemClickForwarder(this@DateGridView)
                )
            }
        }
    }

    private class DateViewFactory : BaseGridItemPresenter() {
        override fun createView(context: Context): View {
            return DateItemView(context)
        }
    }

    private class AlarmItemClickForwarder(
        private val dateGrid: DateGridView,
    ) : DateItemView.AlarmItemViewClickListener {
        override fun onItemClick(view: View) {
            dateGrid.onAlarmItemViewClickListener?.onItemClick(view)
        }

        override fun onItemLongClick(view: View) {
            dateGrid.onAlarmItemViewClickListener?.onItemLongClick(view)
        }
    }
}
