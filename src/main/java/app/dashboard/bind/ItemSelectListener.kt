/*
 * Handles clicks in the sort/filter menu. A sort option is reduced against the selection captured
 * when the menu opened and sent to the host view model's actionHandler. A group option opens the
 * picker dialog in a coroutine. Other options are ignored.
 */
package app.dashboard.bind

import app.filter.FilterOption
import app.ui.chooseoptions.ChooseOptionsBase
import app.ui.chooseoptions.OptionMenuFactory
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class ItemSelectListener(
    private val fragment: DashboardContentHostFragment,
    private val optionSelection: DashboardHostViewModel.Selection.OptionSelection,
) : ChooseOptionsBase.ChooseOptionsListener<OptionMenuFactory.PocketItem> {

    override fun onItemClicked(item: OptionMenuFactory.PocketItem) {
        when (val keyedOption = item.optionWrapper.option) {
            is FilterOption.SortOption -> {
                val avm = fragment.hostViewModel
                avm.actionHandler(DashboardHostViewModel.Selection.OptionSelection.Reducer.reduce(optionSelection, keyedOption))
            }

            is FilterOption.KeyedOption.GroupOption -> {
                // showPickerDialog is launched in the fragment's lifecycleScope, so it is
                // cancelled if the fragment's lifecycle is destroyed.
                fragment.lifecycleScope.launch { fragment.showPickerDialog(keyedOption) }
            }

            else -> {}
        }
    }

    /**
     * Focus changes need no action here.
     */
    override fun onItemFocused(position: Int) {}
}
