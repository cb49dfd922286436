/*
 * Turns a toolbar option on the dashboard into an action: a search option opens the universal
 * search screen for the current content type, and sort or filter options open a pop-up menu. The
 * menu is built with OptionMenuFactory from the option lists in the host view model's optionState.
 * The selection in uiState is read once when the menu opens and is handed to both the
 * ItemSelectListener and every menu item. Clicks are then handled by that listener.
 */
package app.dashboard.bind

import app.content.ContentType2
import app.filter.OptionWrapper
import app.ui.chooseoptions.ChooseOptionsBase
import app.ui.chooseoptions.OptionMenuFactory
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Option
import ui.model.ModuleType

/**
 * Implements the function type (ContentType2, Option) -> Unit, so an instance can be passed
 * directly wherever such a callback is expected.
 */
class FilterOptionHandler(
    private val fragment: DashboardContentHostFragment,
) : (ContentType2, Option) -> Unit {

    override fun invoke(streamType: ContentType2, option: Option) {
        when (option) {
            is Option.SearchOption -> {
                // MovieContent maps to ModuleType.MOVIE and EmptyContent2 maps to ModuleType.TV.
                // Any other content type throws IllegalArgumentException before the activity
                // starts.
                UsActivity.start(
                    fragment.requireContext(),
                    when (streamType) {
                        is ContentType2.MovieContent -> ModuleType.MOVIE
                        is ContentType2.EmptyContent2 -> ModuleType.TV
                        else -> throw IllegalArgumentException("$streamType search must not be supported")
                    }
                )
            }
            else -> {
                // Reads a snapshot of optionState at click time. Any option that is neither sort
                // nor filter gives an empty list, so nothing opens.
                val options: List<OptionWrapper> = when {
                    option is Option.SortOption ->
                        fragment.hostViewModel.optionState.value.sortOptions

                    option is Option.FilterOption ->
                        fragment.hostViewModel.optionState.value.filterOptions

                    else -> emptyList()
                }

                // An empty list shows no menu at all, including for a sort or filter option whose
                // list has not been filled yet.
                if (options.isNotEmpty()) {
                    // This selection is captured here, so the listener later reduces from the
                    // state as it was when the menu opened.
                    val optionSelection = fragment.hostViewModel.uiState.value.optionSelection
                    val optionItemSelectListener: ChooseOptionsBase.ChooseOptionsListener<OptionMenuFactory.PocketItem> =
                        ItemSelectListener(fragment, optionSelection)
                    val optionMenuFactory = OptionMenuFactory(
                        fragment.requireContext(),
                        optionItemSelectListener
                    )
                    val isSortOption = option is Option.SortOption
                    optionMenuFactory
                        .buildOptions(
                            when {
                                // The sort menu starts at the current sort option, or 0 when it is
                                // not in the list. For example, with options [A, B, C] and current
                                // sort B, the start is 1. Filter menus pass -1.
                                isSortOption ->
                                    options.indexOfFirst { it.option == optionSelection.sort }
                                        .takeIf { it != -1 } ?: 0

                                option is Option.FilterOption -> -1
                                else -> -1
                            },
                            options
                                .map {
                                    // Every item gets the same captured selection alongside its
                                    // own option.
                                    OptionMenuFactory.PocketItem(
                                        optionWrapper = it,
                                        selection = optionSelection,
                                    )
                                }
                        )
                        .show(fragment.parentFragmentManager, null)
                }
            }
        }
    }
}
