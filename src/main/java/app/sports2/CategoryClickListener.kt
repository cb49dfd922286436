/*
 * Handles a long press on a sports category tile by moving the single selected flag from the
 * previously selected row to the pressed one and redrawing the whole category grid. It then
 * refills the fragment's league grid with that sport's leagues and its team grid with the teams of
 * the first of those leagues. It reads the fragment's grid fields and view model, so it only works
 * once the fragment has assigned them.
 */
package app.sports2

import java.util.NoSuchElementException
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType

class CategoryClickListener(
    private val grid: CustomFocusHorizontalGrid,
    private val fragment: SportsEditFavoritesFragment
) : BaseItemAdapter.Listener2 {

    /**
     * Returns the index of the first row whose selected flag is set. Every item is cast to
     * BaseRow, so any other item type fails the cast, and a list with no selected row throws
     * NoSuchElementException.
     */
    private fun findSelIdx(items: List<*>): Int {
        for ((i, item) in items.withIndex()) {
            val e = item as SportsViewModel.BaseRow
            if (e.selected) {
                return i
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    override fun onItemSelected() {
    }

    override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
        val adapter = grid.adapter as BaseItemAdapter
        // check current selected
        val sel = findSelIdx(adapter.items)
        // change selection
        adapter.items[sel].let {
            (it as SportsViewModel.BaseRow).selected = false
        }
        holder.item.let {
            (it as SportsViewModel.BaseRow).selected = true
        }
        val categoryAdapter = fragment.sportsCategoryGridView.adapter as BaseItemAdapter
        categoryAdapter.notifyItemRangeChanged(0, categoryAdapter.items.size)
        val newItem = holder.item as SportsViewModel.BaseRow
        val leagueItems =
            fragment.viewModel.getLeagueItems(newItem.payload as SportsType)
        // Both positions reset to 0 so the grids start at the top of their new lists.
        // leagueItems.first() below throws if the chosen sport has no leagues.
        fragment.leagueGridView.selectedPosition = 0
        (fragment.leagueGridView.adapter as BaseItemAdapter).replaceItems(leagueItems)
        fragment.teamsGridView.selectedPosition = 0
        (fragment.teamsGridView.adapter as BaseItemAdapter).replaceItems(
            fragment.viewModel.getTeamItemsOf(leagueItems.first())
        )
    }
}
