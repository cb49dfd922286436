/*
 * Lets the user pick an EPG time offset from a fixed list and shows it in the row as a signed
 * hours:minutes label. The list is built once in the companion, and its values are in
 * milliseconds. Picking an item writes offsetMs, whose setter refreshes the row text.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import app.dialog.list.ListDialogItem
import kotlin.math.abs
import tv.solvinia.mol3.real3.R

class ItemLayoutSelectorEpgOffset : ItemLayoutSelectorListDialog {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Assigned here so the custom setter runs and the row shows the zero label; the property
        // initializer alone does not call the setter.
        offsetMs = 0
        setIconAndTitle(R.drawable.selectable_ic_osd, R.string.epg_offset)
    }

    var offsetMs = 0L
        set(offset) {
            field = offset
            setText(OffsetFormatter.formatOffset(context, offset))
        }

    override fun getListDialogData(): ListDialogData {
            val title = resources.getString(R.string.epg_offset)
            val dataList: ArrayList<ListDialogItem> = ArrayList()

            OFFSET_LIST.forEachIndexed { index, item ->
                dataList.add(
                    ListDialogItem(
                        index,
                        OffsetFormatter.formatOffset(context, item)))
            }
            // indexOf returns -1 when offsetMs is not one of the listed steps.
            val indexOfSelectedValue = OFFSET_LIST.indexOf(offsetMs)
            val onItemClick = { item: ListDialogItem ->
                offsetMs = OFFSET_LIST[item.id]
            }
            return ListDialogData(title, dataList, indexOfSelectedValue, onItemClick)
        }

    object OffsetFormatter {

        fun formatOffset(context: Context, offset: Long): String {
            return if (offset == 0L) {
                context.getString(R.string.none)
            } else {
                val sign = if (offset > 0) {
                    "+"
                } else {
                    "-"
                }
                // Whole minutes are taken before the sign is dropped, so any seconds are cut off.
                // For example, -5400000 ms gives 90 minutes, which is 1 hour and 30 minutes, shown
                // as -1:30.
                val offsetMin = abs(offset / (1000L * 60L))
                val hours = offsetMin / 60
                val minutes = offsetMin - (hours * 60L)
                sign + hours + ":" + String.format("%02d", minutes)
            }
        }
    }

    companion object {
        val OFFSET_LIST: ArrayList<Long> = ArrayList()
        private const val OFFSET_STEP_MIN = 30

        /**
         * Adds 25 entries from -21600000 to 21600000 ms, with zero at index 12.
         */
        init {
            // -6h .. +6h in 30 minute steps, stored in milliseconds
            for (min in -360..360 step OFFSET_STEP_MIN) {
                OFFSET_LIST.add(min.toLong() * 1000L * 60L)
            }
        }
    }
}
