/*
 * Builds a ListDialog from PocketItem pairs, one row per item, whose label shows the option's name
 * and, for group options, the current filter choice for that group. Each row's id is its position
 * in the input list, and the same list is handed to the click listener, so a clicked row can be
 * matched back to its item. The dialog title comes from ChooseOptionsBase.
 */
package app.ui.chooseoptions

import android.content.Context
import android.content.res.Resources
import app.listeners.MultiActionListener
import app.filter.FilterOption.KeyedOption.FilterPayload
import app.filter.FilterOption.KeyedOption.GroupOption
import app.filter.FilterOption.KeyedOption.GroupOption.FirstLetterGroup
import app.filter.FilterOption.KeyedOption.GroupOption.GenreGroup
import app.filter.FilterOption.KeyedOption.GroupOption.HdGroup
import app.filter.FilterOption.KeyedOption.GroupOption.YearGroup
import app.filter.OptionWrapper
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class OptionMenuFactory(context: Context, listener: ChooseOptionsBase.ChooseOptionsListener<OptionMenuFactory.PocketItem>) : ChooseOptionsBase<OptionMenuFactory.PocketItem>(context, listener) {
    /**
     * Pairs an option with the current selection so that a single row can show both the option and
     * the filter value chosen for it.
     */
    data class PocketItem(val optionWrapper: OptionWrapper, val selection: DashboardHostViewModel.Selection.OptionSelection) {
        override fun toString(): String = "Pocket(optionWrapper=$optionWrapper, selection=$selection)"
    }

    val resources: Resources = context.resources

    fun buildOptions(selectedId: Int, list: List<PocketItem>): ListDialog {
        val dialogItems = ArrayList<ListDialogItem>()
        list.forEachIndexed { index, element ->
            // A label carries either a string resource id (in count) or, with id -1, a plain string
            // (in buffer)
            var label = element.optionWrapper.option.label.let {
                if (it.count != -1) {
                    resources.getString(it.count)
                } else {
                    it.buffer as String
                }
            }
            // Only the four group options read a value from the selection; any other option falls
            // back to DEFAULT, so it gets no suffix.
            val selectedFilterOption = when (element.optionWrapper.option) {
                FirstLetterGroup -> element.selection.letter
                GenreGroup -> element.selection.genre
                YearGroup -> element.selection.year
                HdGroup -> element.selection.hd
                else -> FilterPayload.DEFAULT
            }
            // For example, a genre label "Genre" with a selected payload named "Drama" becomes
            // "Genre: Drama"; a GroupOption with no choice gets the no_filter text; a non-group
            // option keeps its bare label.
            if (selectedFilterOption != FilterPayload.DEFAULT) {
                label = "$label: ${selectedFilterOption.filterName}"
            } else if (element.optionWrapper.option is GroupOption) {
                label = "$label: ${resources.getString(R.string.no_filter)}"
            }
            // Disabled options are still added as rows; only the flag marks them.
            val disabled = element.optionWrapper.isDisabled
            dialogItems.add(ListDialogItem(index, label, element.optionWrapper.option, disabled))
        }
        val dialog = ListDialog(title, selectedId, dialogItems)
        // The listener gets the original list, whose indexes match the row ids given above.
        dialog.itemClickListener = MultiActionListener(23, this, list)
        return dialog
    }
}
