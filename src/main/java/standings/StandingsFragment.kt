package standings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.datepattern.DatePattern
import app.sports.matches.TypedGridAdapter
import app.sports.tour.ClickListener
import app.sports2.BaseGridFragment
import app.sports2.BaseItemAdapter
import app.sports2.FocusSearcher
import app.sports2.GridItemSpec
import football.SeasonRound
import sports.SportsCache
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.league.SelectBtn

/**
 * Standings of the selected team sports league. The round button opens the round list; a table
 * round shows its groups in the category row, the zone legend, the stat headers and the ranking
 * table of the picked group, a cup round its pairings. Results arrive through StandingsListener.
 */
class StandingsFragment : BaseGridFragment() {

    internal lateinit var roundSelectBtn: SelectBtn
    lateinit var roundStartEndDateContainer: View
    lateinit var roundStartEndDate: TextView
    lateinit var standingsCategory: CustomFocusHorizontalGrid
    lateinit var standingsZoneContainer: LinearLayout
    lateinit var regularSeasonHeader: View
    lateinit var headerStatsContainer: LinearLayout

    /**
     * The round being shown. StandingsListener drops results for any other round.
     */
    var selectedRound: SeasonRound? = null

    private val standingsListener by lazy { StandingsListener(this) }

    fun getSportsViewModel(): SportsViewModel = viewModel

    /**
     * Start and end day of a round as "dd MMM yyyy - dd MMM yyyy" in the current locale.
     */
    fun formatSeasonRange(startTimeMs: Long, endTimeMs: Long): String {
        val pattern = DatePattern(resources.configuration.locales[0], "ddMMMyyyy")
        return pattern.format2(startTimeMs) + " - " + pattern.format2(endTimeMs)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sports_standings, container, false)

        loadingView = view.findViewById(R.id.standings_loading_view)
        loadFailView = view.findViewById(R.id.standings_load_fail_view)

        roundSelectBtn = view.findViewById<SelectBtn>(R.id.standings_select_round_btn).apply {
            // Type 1 opens the round list of the current season.
            setOnClickListener(ClickListener(this@StandingsFragment, 1))
            setListener(object : FocusSearcher {
                override fun findNextFocus(root: View?, currentFocus: View?, direction: Int): View? {
                    return when (direction) {
                        View.FOCUS_DOWN -> if (standingsCategory.isVisible) standingsCategory else rootGridView
                        else -> currentFocus
                    }
                }
            })
        }

        roundStartEndDateContainer = view.findViewById(R.id.standings_round_date_container)
        roundStartEndDate = view.findViewById(R.id.standings_round_date)
        standingsZoneContainer = view.findViewById(R.id.standings_zone_container)
        regularSeasonHeader = view.findViewById(R.id.standings_regular_season_header)
        headerStatsContainer = view.findViewById(R.id.standings_header_stats_container)

        standingsCategory = view.findViewById<CustomFocusHorizontalGrid>(R.id.standings_category_grid_view).apply {
            val categoryAdapter = GridItemSpec(6, ArrayList<Any>())
            categoryAdapter.listener = object : BaseItemAdapter.Listener {
                override fun onItemSelected() {}

                // Picking a group marks it as the only checked one and shows its table.
                override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                    val category = holder.item as SportsViewModel.StandingsCategoryItem
                    categoryAdapter.items.forEach {
                        (it as SportsViewModel.BaseRow).selected = it === category
                    }
                    categoryAdapter.notifyItemRangeChanged(0, categoryAdapter.items.size)
                    rootGridView.adapter = TypedGridAdapter(2, category.rankings)
                }
            }
            adapter = categoryAdapter
            isVisible = false
        }

        rootGridView = view.findViewById<CustomVerticalGridView>(R.id.standings_contents_grid)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listeners = viewModel.teamSportsProvider.standingsMgr.listeners
        // The listener is one lazy instance per fragment, so a recreated view registers it once.
        if (!listeners.contains(standingsListener)) {
            listeners.add(standingsListener)
        }
        // The standings manager hears the table results from the shared hub while this screen shows.
        val tableListeners = SportsCache.teamRepository.tableListeners
        val tablesListener = viewModel.teamSportsProvider.standingsMgr.tablesListener
        if (!tableListeners.contains(tablesListener)) {
            tableListeners.add(tablesListener)
        }
        // and a cup round's matches, which come through the hub's match listeners.
        SportsCache.teamRepository.addMatchListener(viewModel.teamSportsProvider.standingsMgr)

        val season = viewModel.currentSeason as SportsViewModel.TeamSportsSeason
        val round = currentRound(season.rounds)
        if (round == null) {
            showLoadFailViewWithDefault()
            return
        }
        selectedRound = round
        roundSelectBtn.setTitle(round.name)
        showLoading()
        viewModel.loadRound(round)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.teamSportsProvider.standingsMgr.listeners.remove(standingsListener)
        SportsCache.teamRepository.tableListeners.remove(viewModel.teamSportsProvider.standingsMgr.tablesListener)
        SportsCache.teamRepository.matchListeners.remove(viewModel.teamSportsProvider.standingsMgr)
    }

    /**
     * The round under way now, else the last one that has started, else the first one; null for a
     * season without rounds.
     */
    private fun currentRound(rounds: List<SeasonRound>): SeasonRound? {
        val now = System.currentTimeMillis()
        return rounds.firstOrNull { now >= it.startTimeMs && now <= it.endTimeMs }
            ?: rounds.lastOrNull { it.startTimeMs in 1..now }
            ?: rounds.firstOrNull()
    }
}
