/*
 * Shows results for one season of an individual-sports tour. onCreateView takes the selected
 * league as a Tour, picks the season whose id matches viewModel.currentSeason, titles the screen,
 * and feeds the season's results to a ResultGridAdapter. onViewCreated then adds one weighted
 * header column per result item. The order of the two steps matters, because rootGridHeaderView is
 * assigned in onCreateView.
 */
package app.sports.tour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.sports2.BaseGridFragment
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import sports.individual.IndividualSportsCache

class SportsTourSeasonFragment : BaseGridFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootGridHeaderView: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tour_season_result, container, false)
        // Throws IllegalArgumentException when no league is selected or it has no sports type.
        val sportsType = requireNotNull(viewModel.selectedLeague?.sportsType)
        // Throws if selectedLeague is null, or ClassCastException if the league is not a Tour.
        val tourSeasonList = (viewModel.selectedLeague!!.league as IndividualSportsCache.Tour).tourSeasons
        // first throws NoSuchElementException when no tour season has the current season's id.
        val tourSeason = tourSeasonList.first { it.tourSeasonId == viewModel.currentSeason.seasonId }
        view.findViewById<TextView>(R.id.tour_season_result_title).apply {
            // Builds the title from the first season's title plus the "results" string. An empty
            // seasons list throws here.
            text = tourSeason.seasons.first().title + " " + getString(R.string.results)
        }
        val results = tourSeason.seasons
        rootGridHeaderView = view.findViewById(R.id.root_grid_header_view)
        val adapter = ResultGridAdapter(requireNotNull(viewModel.individualSportsProvider.individualSports.createResults(results)), sportsType)
        (view.findViewById<CustomVerticalGridView>(R.id.root_grid_view)).let { gridView ->
            gridView.setVerticalSpacing(8)
            gridView.adapter = adapter
            gridView.setListener(focusSearchListener)
            // Stores the grid in the base fragment's rootGridView field.
            rootGridView = gridView
        }
        (activity as SportsActivity).updateLeagueInfo(show = false, updateValue = false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.individualSportsProvider.individualSports.let { individualSports ->
            individualSports.getItems()?.forEach { resultItem ->
                LayoutInflater.from(context)
                    .inflate(R.layout.sports_quarter_score_item, rootGridHeaderView, false)
                    .apply {
                        // Width 0 with a weight splits the row by weight. For example, weights 1
                        // and 2 get one third and two thirds.
                        layoutParams =
                            LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, resultItem.getWeight()
                            )
                        isFocusable = false
                        findViewById<TextView>(R.id.quarter_score_value).apply {
                            text = resultItem.getTitle()
                            setTextColor(resources.getColor(R.color.common_text_desc, null))
                            (layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.also {
                        // Columns are appended in the order getItems returns them. A null list
                        // adds nothing.
                        rootGridHeaderView.addView(it)
                    }
            }
        }
    }
}
