/*
 * Lets the user pick the EPG display mode from a list dialog and shows the chosen mode's label in
 * the row. The epgMode setter is the single place that refreshes the row text. The dialog's click
 * handler assigns through that setter and then calls onEpgModeChanged with the new mode.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import app.dialog.list.ListDialogItem
import app.live.group.GroupDisplayMode
import app.ui.click2.ClickDispatcher
import tv.solvinia.mol3.real3.R

class ItemLayoutSelectorEpgMode : ItemLayoutSelectorListDialog {

    object EpgModeResources {

        @StringRes
        fun getLabelResId(epgMode: GroupDisplayMode) = when (epgMode) {
            GroupDisplayMode.UNKNOWN -> R.string.unknown
            GroupDisplayMode.NORMAL -> R.string.default_
            GroupDisplayMode.SIMPLE_ONLY -> R.string.alternate
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setIconAndTitle(R.drawable.selectable_ic_epg, R.string.epg_mode)
        // The help button opens the EPG mode help dialog.
        setOnHelpClickListener(ClickDispatcher(context, 20))
    }

    /**
     * Initialised without calling the custom setter, so the row text stays unset until a value is
     * assigned.
     */
    var epgMode: GroupDisplayMode = GroupDisplayMode.NORMAL
        set(value) {
            field = value
            setText(resources.getString(EpgModeResources.getLabelResId(value)))
        }

    /**
     * Offers only NORMAL (id 0) and SIMPLE_ONLY (id 1); UNKNOWN is never listed. The mode's code
     * is passed as the selected index, and any id other than 0 or 1 falls back to NORMAL.
     */
    override fun getListDialogData(): ListDialogData {
            val title: String = resources.getString(R.string.epg_mode)
            val label = resources.getString(EpgModeResources.getLabelResId(GroupDisplayMode.NORMAL))
            val simpleOnlyLabel = resources.getString(EpgModeResources.getLabelResId(GroupDisplayMode.SIMPLE_ONLY))
            val dataList: ArrayList<ListDialogItem> = arrayListOf(
                ListDialogItem(0, label),
                ListDialogItem(1, simpleOnlyLabel))
            val indexOfSelectedValue: Int = epgMode.code
            val onItemClick = { item: ListDialogItem ->
                val newMode = when (item.id) {
                    0 -> GroupDisplayMode.NORMAL
                    1 -> GroupDisplayMode.SIMPLE_ONLY
                    else -> GroupDisplayMode.NORMAL
                }

                epgMode = newMode
                onEpgModeChanged(epgMode)

                Unit
            }
            return ListDialogData(title, dataList, indexOfSelectedValue, onItemClick)
        }

    /**
     * Defaults to a no-op. It runs only after a pick in the dialog, not when epgMode is assigned
     * from code.
     */
    var onEpgModeChanged: (GroupDisplayMode) -> Unit = {}
}
