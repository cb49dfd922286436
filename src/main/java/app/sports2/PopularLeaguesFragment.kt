/*
 * Builds the start grid for the current sport: a section of popular leagues, then a section of
 * areas if there are any. League items come from team competitions or from individual tours,
 * depending on whether the sport type has teams. Long-pressing a league is handled by
 * LeagueClickListener, and long-pressing an area by AreaClickListener; each swaps in the next
 * fragment. onCreateView sets rootGridView, which onViewCreated then focuses.
 */
package app.sports2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import sports.SportsDefaultCache
import sports.individual.IndividualSportsCache
import football.TeamSportsDefaultCache
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsViewModel

class PopularLeaguesFragment : BaseGridFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_vertical_grid, container, false)

        val gridView = v.findViewById<CustomVerticalGridView>(R.id.root_grid_view)
        gridView.apply {
            val gridItems = mutableListOf<VerticalGridItem.BaseGridItem>()

            val gridTitle = this@PopularLeaguesFragment.resources.getString(R.string.popular_leagues)
            val viewModel = getViewModel()

            val leagueItems = mutableListOf<SportsViewModel.LeagueItem>()
            val currentSportsType = viewModel.currentSports
            // hasTeams decides which cache type currentSports is cast to. If the flag does not
            // match the actual object, the cast throws ClassCastException.
            if (currentSportsType.sportsType.hasTeams) {
                val data = currentSportsType as TeamSportsDefaultCache.SportsTypeData
                data.let {
                    // Follows the order of the popular ids. Ids missing from competitionsById are
                    // skipped, so ids a, b and c with only a and c known give two tiles.
                    it.popularCompetitionIds.forEach { id ->
                        it.competitionsById[id]?.let { competition ->
                            leagueItems.add(
                                SportsViewModel.toLeagueItem(
                                    competition,
                                    it.sportsType
                                )
                            )
                        }
                    }
                }
            }
            else {
                val data = currentSportsType as IndividualSportsCache.SportCategory
                data.let {
                    // Each label is looked up as a tour id. Labels with no tour are dropped, and
                    // the rest keep their label order.
                    it.labels.forEach { id ->
                        it.toursById[id]?.let { tours ->
                            leagueItems.add(
                                SportsViewModel.toLeagueItem(
                                    tours,
                                    it.sportsType
                                )
                            )
                        }
                    }
                }
            }
            val gridItemSpec =
                GridItemSpec(1, leagueItems).apply {
                    listener = LeagueClickListener(this@PopularLeaguesFragment)
                }
            gridItems.add(VerticalGridItem.BaseGridItem(gridTitle, gridItemSpec, null))

            // Area tiles reuse BaseItem with the area id as the item id. AreaClickListener passes
            // that id on as AREA_ID_KEY.
            val areaItems = mutableListOf<SportsViewModel.BaseItem>()
            SportsDefaultCache.getLeagues(getViewModel().currentSports.sportsType).forEach {
                areaItems.add(SportsViewModel.BaseItem(it.areaId, it.name, it.imgUrl))
            }

            // An empty area list leaves out the countries section entirely, so only the
            // popular-leagues section is shown.
            if (areaItems.isNotEmpty()) {
                val areaGridTitle = this@PopularLeaguesFragment.resources.getString(R.string.countries)
                val areaItemSpec =
                    GridItemSpec(2, areaItems).apply {
                        listener = AreaClickListener(this@PopularLeaguesFragment)
                    }
                gridItems.add(VerticalGridItem.BaseGridItem(areaGridTitle, areaItemSpec, null))
            }

            adapter = VerticalGridItem(gridItems)
            setListener(focusSearchListener)
            rootGridView = this
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootGridView.requestFocus()
    }

}
