/*
 * Builds a one-section vertical grid of the leagues in one area, taken from the current
 * team-sports data. Long-pressing a league opens a LeagueFragment for it. onCreateView fills
 * rootGridView, and onViewCreated then gives it focus, so the grid must be built before the view
 * is created.
 */
package app.sports2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.sports.grid.LeagueFragment
import football.TeamSportsDefaultCache
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel

class AreaLeaguesFragment : BaseGridFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_vertical_grid, container, false)

        val gridView = v.findViewById<CustomVerticalGridView>(R.id.root_grid_view)
        gridView.apply {
            val gridItems = mutableListOf<VerticalGridItem.BaseGridItem>()

            val gridTitle = resources.getString(R.string.leagues)
            val viewModel = getViewModel()
            // Without arguments or the key, the id falls back to an empty string instead of null,
            // so the filter below still runs.
            val areaId = arguments?.getString("AREA_ID_KEY") ?: ""
            val leagueItems = mutableListOf<SportsViewModel.LeagueItem>()

            // The cast assumes team-sports data. Any other kind of currentSports throws
            // ClassCastException while the view is being created.
            val sportsData = viewModel.currentSports as TeamSportsDefaultCache.SportsTypeData

            // Keeps only competitions whose label equals the area id, in their order in
            // competitions. For example, three competitions with two matching labels give two
            // tiles.
            sportsData.competitions
                .filter { it.label == areaId }
                .forEach {
                    leagueItems.add(
                        SportsViewModel.toLeagueItem(
                            it,
                            sportsData.sportsType
                        )
                    )
                }
            val gridItemSpec =
                GridItemSpec(1, leagueItems).apply {
                    listener = object : BaseItemAdapter.Listener {
                        override fun onItemSelected() {}

                        override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
                            val league = viewHolder.item as SportsViewModel.LeagueItem
                            val leagueFragment = LeagueFragment()
                            // The league is stored in the view model before the swap.
                            // LeagueFragment is created without arguments, so the view model is
                            // the only place that carries the choice.
                            getViewModel().selectLeague(league)

                            (requireActivity() as SportsActivity).replaceFragment(
                                leagueFragment,
                                this@AreaLeaguesFragment,
                                league.title
                            )
                        }
                    }
                }
            gridItems.add(VerticalGridItem.BaseGridItem(gridTitle, gridItemSpec, null))

            adapter = VerticalGridItem(gridItems)
            setListener(focusSearchListener)
            // Kept so that onViewCreated can request focus on the grid.
            rootGridView = this
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootGridView.requestFocus()
    }

}
