/*
 * Lets the user choose an EPG update interval from a fixed list of millisecond values and shows
 * the choice as text. getListDialogData makes one dialog item per list entry, labelled by
 * IntervalFormatter, with the item id equal to the list index. The click callback maps that id
 * back to a value and assigns intervalMs, whose setter refreshes the shown text.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import app.dialog.list.ListDialogItem
import tv.solvinia.mol3.real3.R

class ItemLayoutSelectorEpgUpdateInterval @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : ItemLayoutSelectorListDialog(context, attributeSet, defStyle) {

    companion object {
        /**
         * Order matters: dialog item ids are these indices, and 0 is labelled as off.
         */
        val INTERVAL_MS_LIST = arrayListOf(
            0L,
            3 * 60 * 60 * 1000L, /* 3 hr */
            6 * 60 * 60 * 1000L, /* 6 hr */
            9 * 60 * 60 * 1000L, /* 9 hr */
            12 * 60 * 60 * 1000L, /* 12 hr */
            18 * 60 * 60 * 1000L, /* 18 hr */
            24 * 60 * 60 * 1000L /* 24 hr */
        )
    }

    object IntervalFormatter {
        fun format(context: Context, ms: Long): String {
            return when {
                ms <= 0 -> {
                    context.getString(R.string.off)
                }

                else -> {
                    // Integer division by one hour, so 5,400,000 ms (1.5 hr) shows as 1 hour.
                    val value = ms / (60 * 60 * 1000L)
                    "$value ${context.getString(R.string.hour)}"
                }
            }
        }
    }

    var intervalMs: Long = 0L
        set(value) {
            field = value
            setText(IntervalFormatter.format(context, intervalMs))
        }

    override fun getListDialogData(): ListDialogData {
        val title = resources.getString(R.string.epg_update_interval)
        val items = arrayListOf<ListDialogItem>()

        INTERVAL_MS_LIST.forEachIndexed { index, ms ->
            items.add(
                ListDialogItem(
                    index,
                    IntervalFormatter.format(context, ms)
                )
            )
        }

        // Gives -1 when intervalMs is not one of the listed values.
        val startPosition = INTERVAL_MS_LIST.indexOf(intervalMs)
        val onItemClick: (ListDialogItem) -> Unit = { item ->
            val value = INTERVAL_MS_LIST[item.id]
            intervalMs = value
        }

        return ListDialogData(title, items, startPosition, onItemClick)
    }

    init {
        setIconAndTitle(
            R.drawable.selectable_ic_auto_update,
            R.string.epg_update_interval
        )
    }
}
