/*
 * Shows a statistics screen with a category row of primary stats above a contents grid that holds
 * the loaded results. Long-pressing a category marks it selected, updates the title, shows loading
 * and asks the view model for that stat. The type button switches between player and team and
 * reloads the current stat. Results come back through a StatisticsResultListener, which
 * onViewCreated registers on the statistics manager along with rankingCallback and onDestroyView
 * removes. selectedStat is shared state: it must be set before each load, because the listener
 * drops results for any other stat.
 */
package app.sports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.sports2.BaseGridFragment
import app.sports2.BaseItemAdapter
import app.sports2.FocusSearcher
import app.sports2.GridItemSpec
import football.TypedItem
import sports.SportsCache
import app.sports.StatisticsManager.StatisticsType
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.league.SelectBtn
import tv.solvinia.molprovider.util.MClog

class StatisticsFragment : BaseGridFragment() {

    companion object {
        const val INITIAL_POSITION = 0
    }

    lateinit var typeSelectBtn: SelectBtn
    lateinit var statisticsCategoryGridView: CustomFocusHorizontalGrid
    lateinit var contentTitle: TextView
    lateinit var selectedStat: TypedItem
    /**
     * Built from viewModel.statistics.primary on first access, during onCreateView, so the view
     * model's statistics must already be available then. Only the first row starts out selected.
     */
    val primaryStats by lazy { viewModel.statistics.primary.toStatItems() }
    val secondaryStats by lazy { viewModel.statistics.secondary.toStatItems() }

    /**
     * Starts as PLAYER to match the button title that onViewCreated sets. The click handler keeps
     * the two in step.
     */
    var statisticsType = StatisticsType.PLAYER
    /**
     * One instance per fragment, so the object added to the manager's listeners is the same one
     * onDestroyView removes.
     */
    private val statisticsListener by lazy { StatisticsResultListener(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(
        R.layout.fragment_sports_statistics, container, false
    ).apply {
        loadingView = findViewById(R.id.statistics_loading_view)
        loadFailView = findViewById(R.id.statistics_load_fail_view)
        typeSelectBtn = findViewById<SelectBtn>(R.id.statistics_select_type_btn).apply {
            setOnClickListener {
                // Branches on the button's displayed text, not on statisticsType, so the two must
                // stay in step. A title matching neither string does nothing. For example, a title
                // of sports_player sets TEAM, shows sports_team and reloads selectedStat.
                when (title) {
                    resources.getString(R.string.sports_player) -> {
                        statisticsType = StatisticsType.TEAM
                        title = resources.getString(R.string.sports_team)
                        viewModel.loadStatistics(selectedStat, statisticsType)
                    }
                    resources.getString(R.string.sports_team) -> {
                        statisticsType = StatisticsType.PLAYER
                        title = resources.getString(R.string.sports_player)
                        viewModel.loadStatistics(selectedStat, statisticsType)
                    }
                }
            }
            setListener(object : FocusSearcher {
                override fun findNextFocus(source: View?, nextFocus: View?, direction: Int): View? {
                    return when (direction) {
                        // Moving down from the button goes to the category row instead of the
                        // default next view.
                        View.FOCUS_DOWN -> {
                            statisticsCategoryGridView
                        }
                        else -> nextFocus
                    }
                }
            })
        }



        statisticsCategoryGridView = findViewById<CustomFocusHorizontalGrid>(R.id.statistics_category_grid_view).apply {
            adapter = GridItemSpec(
                6,
                primaryStats
            )
            (adapter as BaseItemAdapter).listener = object : BaseItemAdapter.Listener2 {
                override fun onItemClicked() {}

                // Selection happens only on long press, because onItemClicked is empty. first
                // expects one row to be selected already; toStatItems sets this up by marking
                // index 0. That row is cleared before the pressed row is marked, so only one row
                // is ever highlighted.
                override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                    (adapter as BaseItemAdapter).items.first { (it as SportsViewModel.ContentRow).selected }
                        .let { (it as SportsViewModel.ContentRow).selected = false }
                    holder!!.item.let { contentRow ->
                        contentRow as SportsViewModel.ContentRow
                        contentTitle.text = contentRow.subtitle
                         (contentRow).selected = true
                        (statisticsCategoryGridView.adapter as BaseItemAdapter).notifyItemRangeChanged(
                            0, (statisticsCategoryGridView.adapter as BaseItemAdapter).items.size
                        )
                        // Shows loading before the request, so the old contents stay hidden until
                        // the listener shows content or the fail view.
                        showLoading()
                        // Set before loadStatistics so the listener accepts this stat's result and
                        // ignores late results for the previously selected stat.
                        selectedStat = contentRow.payload as TypedItem
                        viewModel.loadStatistics(selectedStat, statisticsType)
                    }
                }
            }
        }

        contentTitle = findViewById<TextView>(R.id.statistics_content_title).apply {
            // Matches the row that toStatItems marks as selected.
            text = primaryStats.first().subtitle
        }
        // Starts with an empty list. The listener fills it with replaceItems when a load succeeds.
        rootGridView = findViewById<CustomFocusHorizontalGrid>(R.id.statistics_contents_grid).apply {
            adapter = GridItemSpec(
                10,
                ArrayList<Any>()
            )
            setOnFocusSearchListener(object : CustomFocusHorizontalGrid.OnFocusSearchListener {
                override fun onFocusSearch(
                    focused: View,
                    candidate: View,
                    direction: Int
                ): View {
                    // Moving up from the contents returns focus to the category row.
                    return when (direction) {
                        View.FOCUS_UP -> {
                            statisticsCategoryGridView
                        }
                        else -> candidate
                    }
                }
            })
        }
        showLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes both callbacks so the manager and ranking cache stop calling into a fragment
        // whose views are gone.
        viewModel.teamSportsProvider.statisticsMgr.run {
            listeners.remove(statisticsListener)
            SportsCache.rankingManager.rankingListeners.remove(rankingCallback)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Listen for statistics results and ranking updates of the statistics manager
            teamSportsProvider.statisticsMgr.run {
                // Prevents adding the same listener twice when the view is created again, which
                // would deliver each result twice.
                if (!listeners.contains(statisticsListener)) {
                    listeners.add(statisticsListener)
                }
                SportsCache.rankingManager.rankingListeners.run {
                    // A duplicate ranking callback is logged as an error and not added again.
                    if (contains(rankingCallback)) {
                        MClog.e("TeamSports", "rankingListeners registerListener fail (already listener) - l: $rankingCallback")
                    } else {
                        add(rankingCallback)
                    }
                }
            }
            // Every new view starts on player and the first primary stat, which matches row 0 in
            // the category grid.
            typeSelectBtn.title = resources.getString(R.string.sports_player)
            selectedStat = statistics.primary.first().type
            loadStatistics(selectedStat, StatisticsType.PLAYER)
            statisticsCategoryGridView.requestFocus()
        }
    }

    /**
     * Maps each Stat to a ContentRow with its short name, full name and type, marking only index 0
     * as selected. For example, three stats give the flags true, false, false.
     */
    private fun ArrayList<SportsViewModel.Stat>.toStatItems() = mapIndexedTo(ArrayList<SportsViewModel.ContentRow>()) { index, stat ->
        SportsViewModel.ContentRow(
            resources.getString(stat.shortNameRes),
            resources.getString(stat.nameRes),
            stat.type,
            index == 0
        )
    }
}
