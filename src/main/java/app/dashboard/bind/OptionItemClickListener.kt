/*
 * Handles clicks in a menu of filter values. Only FilterPayload items act, by reducing them into
 * the selection and passing the result to the host view model's actionHandler.
 */
package app.dashboard.bind

import app.filter.FilterOption
import app.ui.chooseoptions.ChooseOptionsBase
import app.ui.chooseoptions.OptionMenuFactory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class OptionItemClickListener(
    private val fragment: DashboardContentHostFragment,
) : ChooseOptionsBase.ChooseOptionsListener<OptionMenuFactory.PocketItem> {

    override fun onItemClicked(item: OptionMenuFactory.PocketItem) {
        if (item.optionWrapper.option is FilterOption.KeyedOption.FilterPayload) {
            val avm = fragment.hostViewModel
            // The selection is read from uiState at click time, not captured when the menu was
            // built.
            avm.actionHandler(
                DashboardHostViewModel.Selection.OptionSelection.Reducer.reduce(
                    avm.uiState.value.optionSelection,
                    item.optionWrapper.option
                )
            )
        }
    }

    override fun onItemFocused(position: Int) {}
}
