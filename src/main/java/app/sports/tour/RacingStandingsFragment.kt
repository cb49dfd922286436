/*
 * Shows a season's motor-sport driver standings and lets the user switch the stat that ranks them:
 * points, wins, pole positions or fastest laps. onCreateView wires a type button, a category grid
 * of the four stat rows and a contents grid, with focus moving down from the button and up from
 * the contents grid to the category grid. onViewCreated registers the loader listeners and
 * launches a table request for the current season. When rankings arrive, standingsListener stores
 * them in `standings` and builds rows for the selected stat. Changing the stat in
 * StandingsSelectListener rebuilds from that stored list without another request.
 */
package app.sports.tour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.sports2.BaseGridFragment
import app.sports2.BaseItemAdapter
import app.sports2.FocusSearcher
import app.sports2.GridItemSpec
import app.sports2.IndividualSportsManager
import football.TypedItem
import kotlinx.coroutines.launch
import sports.SportsCache
import sports.individual.TourSeasonRanking
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel.ContentRow
import tv.solvinia.mol3.sports.league.SelectBtn
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

class RacingStandingsFragment : BaseGridFragment() {
    private lateinit var typeSelectBtn: SelectBtn
    private lateinit var contentTitle: TextView
    private lateinit var categoryGridView: CustomFocusHorizontalGrid
    /**
     * Rankings from the last load, replaced as a whole on each load; every stat view is built from
     * this list.
     */
    private val standings = ArrayList<TourSeasonRanking>()

    /**
     * Lazy, so resources are first read in onCreateView, when the fragment has a context. Exactly
     * one row starts selected, and several callers use first { it.selected }, which throws if no
     * row is selected.
     */
    private val statItems: ArrayList<ContentRow> by lazy {
        arrayListOf(
            ContentRow(
                title = resources.getString(tv.solvinia.settings.R.string.points),
                subtitle = resources.getString(tv.solvinia.settings.R.string.points),
                payload = StandingsType.POINTS,
                selected = true
            ),
            ContentRow(
                title = resources.getString(R.string.wins),
                subtitle = resources.getString(R.string.wins),
                payload = StandingsType.WINS,
                selected = false
            ),
            ContentRow(
                title = resources.getString(tv.solvinia.settings.R.string.pole_positions),
                subtitle = resources.getString(tv.solvinia.settings.R.string.pole_positions),
                payload = StandingsType.POLE_POSITIONS,
                selected = false
            ),
            ContentRow(
                title = resources.getString(tv.solvinia.settings.R.string.fastest_laps),
                subtitle = resources.getString(tv.solvinia.settings.R.string.fastest_laps),
                payload = StandingsType.FASTEST_LAPS,
                selected = false
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sports_statistics, container, false)

        typeSelectBtn =
            view.findViewById<SelectBtn>(R.id.statistics_select_type_btn)
                .apply {
                    setOnClickListener(ClickListener(this@RacingStandingsFragment, 0))
                    // Down moves focus to the category grid; any other direction returns child, so
                    // focus stays on the button.
                    setListener(object : FocusSearcher {
                        override fun findNextFocus(
                            parent: View?,
                            child: View?,
                            direction: Int
                        ): View? {
                            return when (direction) {
                                View.FOCUS_DOWN -> categoryGridView
                                else -> child
                            }
                        }
                    })
                }

        categoryGridView =
            (view.findViewById<CustomFocusHorizontalGrid>(R.id.statistics_category_grid_view)).apply {
                // The listener is given this category grid, so it can reach the grid's adapter
                // items when a row changes.
                setAdapter(GridItemSpec(6, statItems).also {
                    it.listener = StandingsSelectListener(this, this@RacingStandingsFragment)
                })
            }

        contentTitle = view.findViewById(R.id.statistics_content_title)
        contentTitle.text = statItems.first { it.selected }.subtitle

        rootGridView =
            (view.findViewById<CustomFocusHorizontalGrid>(R.id.statistics_contents_grid)).apply {
                // Starts empty and is filled through replaceItems once rankings exist for the
                // selected stat.
                setAdapter(GridItemSpec(5, mutableListOf<MotorSportsStandings>()))
                setOnFocusSearchListener(object : CustomFocusHorizontalGrid.OnFocusSearchListener {
                    override fun onFocusSearch(
                        parent: View,
                        child: View?,
                        direction: Int
                    ): View? {
                        // Up returns focus to the category grid; other directions keep it on
                        // child.
                        return when (direction) {
                            View.FOCUS_UP -> categoryGridView
                            else -> child
                        }
                    }

                })
            }

        // These inherited fields are set here, like rootGridView above.
        loadingView = view.findViewById(R.id.statistics_loading_view)
        loadFailView = view.findViewById(R.id.statistics_load_fail_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        typeSelectBtn.setTitle(resources.getString(R.string.f1_driver))
        val standingsLoader = viewModel.individualSportsManager.standingsLoader
        // The contains check keeps a recreated view from adding the same listener a second time.
        if (!standingsLoader.listeners.contains(standingsListener)) {
            standingsLoader.listeners.add(standingsListener)
        }
        val individualSports = SportsCache.individualSports
        val tableListener = standingsLoader.tableListener
        // A duplicate registration is logged and skipped rather than added again.
        if (individualSports.tableListeners.contains(tableListener)) {
            MClog.e("IndividualSports", "tableListeners registerListener fail (already listener) - l: $tableListener")
        } else {
            individualSports.tableListeners.add(tableListener)
        }
        // The season id is read before launching, so the request uses the season that is current
        // at this point.
        val seasonId = viewModel.currentSeason.seasonId
        // The result of requestTables is not used here; the fragment receives rankings through
        // standingsListener.
        individualSports.scope.launch {
            individualSports.requestTables(SportsType.MOTOR_SPORTS, seasonId)
        }
        categoryGridView.requestFocus()
    }

    /**
     * Returns an empty list when no ranking has a non-empty value for the stat, and callers treat
     * that as no data. Otherwise all rankings are sorted, including those with empty values.
     * Position is index + 1, so tied values still get consecutive positions. For example, points
     * "25", "", "18" become 25, 18, "" at positions 1, 2, 3.
     */
    private fun buildStandings(type: StandingsType): ArrayList<MotorSportsStandings> {
        val ret = ArrayList<MotorSportsStandings>()
        standings
            .firstOrNull { (type.statValueOf(it).length) > 0 }
            ?.let {
                // sortedWith returns a new list, so the stored order of `standings` is left
                // unchanged.
                standings.sortedWith(StandingsComparator(type)).forEachIndexed { index, item ->
                    // Resolve the driver's team from the custom cache's motor sports data
                    val teamId = SportsCache.cacheState?.individual?.motorSports?.let { data ->
                        data.peopleList.firstOrNull { it.peopleId == item.peopleId }?.teamId
                    }
                    // Team name and colour stay null when the motor sports data is absent or has no
                    // matching driver or team.
                    val team = teamId?.let { id ->
                        SportsCache.cacheState?.individual?.motorSports?.let { data ->
                            data.teams.firstOrNull { it.teamId == id }
                        }
                    }
                    // The last field holds the value of whichever stat was selected, not only
                    // points.
                    ret.add(
                        MotorSportsStandings(
                            (index + 1).toString(),
                            item.driverNumber,
                            item.tlaName,
                            item.shortName,
                            team?.name,
                            team?.color,
                            type.statValueOf(item)
                        )
                    )
                }
            }
        return ret
    }

    /**
     * Both callbacks pass this listener to removeIndividualSportsListener before launching the UI
     * update on the fragment's scope.
     */
    private val standingsListener = object : IndividualSportsManager.RankingListener {
        override fun onSeasonReset(seasonId: String) {
            viewModel.removeIndividualSportsListener(this)
            scope.launch {
                showLoadFailViewWithDefault()
            }
        }

        override fun onRankingsLoaded(seasonId: String, standings: List<TourSeasonRanking>) {
            viewModel.removeIndividualSportsListener(this)
            scope.launch {
                // Rankings replace the list every stat is rebuilt from.
                this@RacingStandingsFragment.standings.clear()
                this@RacingStandingsFragment.standings.addAll(standings)
                // The build matches the row that is currently selected.
                buildStandings(statItems.first { it.selected }.payload as StandingsType).let {
                    // An empty build shows the empty-data view instead of an empty grid.
                    if (it.isNotEmpty()) {
                        (rootGridView.adapter as BaseItemAdapter).replaceItems(it)
                        showContent()
                    } else {
                        showLoadFailView(
                            R.drawable.ic_sports_api_empty,
                            R.string.no_data_available_yet,
                            R.string.sports_data_empty_msg
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles the category grid, which is passed in as `grid` in onCreateView.
     */
    class StandingsSelectListener(
        private val grid: CustomFocusHorizontalGrid,
        private val fragment: RacingStandingsFragment
    ) : BaseItemAdapter.Listener2 {
        /**
         * Moving selection does nothing; the stat changes only in onItemLongPressed.
         */
        override fun onItemSelected() {
        }

        override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
            with(grid.adapter as BaseItemAdapter) {
                // The old flag is cleared before the pressed row's flag is set, which keeps
                // exactly one row selected. Pressing the row that is already selected clears it
                // and sets it again, so the standings are rebuilt for the same stat.
                items.first { (it as ContentRow).selected }.run {
                    (this as ContentRow).selected = false
                    (holder.item as ContentRow).run {
                        fragment.contentTitle.text = subtitle
                        selected = true
                        (fragment.categoryGridView.adapter as BaseItemAdapter).run {
                            // Every row is refreshed, so both the old and the new selected rows
                            // redraw.
                            notifyItemRangeChanged(0, items.size)
                        }
                        fragment.buildStandings(payload as StandingsType).let {
                            if (it.isNotEmpty()) {
                                (fragment.rootGridView.adapter as BaseItemAdapter).replaceItems(it)
                                fragment.showContent()
                            } else {
                                fragment.showLoadFailView(
                                    R.drawable.ic_sports_api_empty,
                                    R.string.no_data_available_yet,
                                    R.string.sports_data_empty_msg
                                )
                            }
                        }
                        // Moves the contents grid back to the first-ranked driver after each
                        // rebuild.
                        fragment.rootGridView.setSelectedPosition(0)
                    }
                    return@run
                }
            }
        }
    }

    /**
     * Each stat carries a string type for TypedItem.
     */
    enum class StandingsType(override val type: String) : TypedItem {
        POINTS("points"),
        WINS("wins"),
        POLE_POSITIONS("pole_positions"),
        FASTEST_LAPS("fastest_laps")
    }

    /**
     * All values are strings for display. The team name and colour are null when no matching
     * driver or team is found.
     */
    data class MotorSportsStandings(
        val position: String,
        val driverNum: String,
        val driverTlaName: String,
        val driverShortName: String,
        val driverTeamName: String?,
        val teamColor: String?,
        val driverPoints: String,
    )

    companion object {
        /**
         * Maps each stat to its ranking field as a string. StandingsComparator parses these as
         * numbers, and a value that cannot be parsed, such as "", sorts after every number.
         */
        fun StandingsType.statValueOf(row: TourSeasonRanking) = when (this) {
            StandingsType.POINTS -> row.points
            StandingsType.WINS -> row.wins
            StandingsType.POLE_POSITIONS -> row.polePosition
            StandingsType.FASTEST_LAPS -> row.fastestLaps
        }
    }
}
