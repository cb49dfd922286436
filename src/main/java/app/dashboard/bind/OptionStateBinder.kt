/*
 * Turns the host's option state and the current selection into a list of option tiles and shows
 * them in the binding's grid. Each time either flow emits, the list is rebuilt from scratch. On
 * the first emission a new OverviewOptionsAdapter is installed. On later emissions the list is
 * swapped into the existing adapter.
 */
package app.dashboard.bind

import binding.MoreNotificationBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import app.dashboard.overview.OverviewOptionsAdapter
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class OptionStateBinder(
    private val hostState: Flow<DashboardHostViewModel.OptionState>,
    private val optionFlow: Flow<DashboardHostViewModel.Selection.OptionSelection>,
    private val binding: MoreNotificationBinding,
    private val fragment: DashboardContentHostFragment
) {
    /**
     * Suspends while collecting. combine emits nothing until both flows have emitted once, then
     * emits again whenever either one changes.
     */
    suspend fun bindOptionState() {
        combine(hostState, optionFlow) { optionState, optionSelection ->
            optionState to optionSelection
        }.collect { (optionState, optionSelection) ->
            val options = buildList {
                // Search is always the first tile, so the list is never empty.
                add(DashboardHostViewModel.Option.SearchOption.DEFAULT)
                // A filter tile appears only when the breadcrumb is non-empty, and it carries the
                // selected genre, year, letter and hd values.
                if (optionState.breadcrumb.isNotEmpty()) {
                    add(
                        DashboardHostViewModel.Option.FilterOption(
                            genre = optionSelection.genre,
                            year = optionSelection.year,
                            letter = optionSelection.letter,
                            hd = optionSelection.hd
                        )
                    )
                }
                // For example, an empty breadcrumb with non-empty sortOptions gives the list
                // [search, sort].
                if (optionState.sortOptions.isNotEmpty()) {
                    add(
                        DashboardHostViewModel.Option.SortOption(
                            optionSelection.sort
                        )
                    )
                }
            }
            
            // Assumes that any adapter already on the grid is an OverviewOptionsAdapter; the cast
            // throws for any other type.
            if (binding.gridView.adapter != null) {
                val adapter = binding.gridView.adapter as OverviewOptionsAdapter
                adapter.uiOptions = options
                adapter.notifyDataSetChanged()
            } else {
                // Only the first emission gets here. It builds the adapter with the host's stream
                // type and a FilterOptionHandler bound to the fragment.
                binding.gridView.setAdapter(
                    OverviewOptionsAdapter(
                        streamType = fragment.hostViewModel.streamType,
                        uiOptions = options,
                        onOptionClicked = FilterOptionHandler(fragment)
                    )
                )
            }
        }
    }
}
