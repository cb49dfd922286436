/*
 * Shows the golf world ranking as a four-column grid under a row of column titles. onCreateView
 * builds the views and starts in the loading state. onViewCreated registers rankingListener and
 * the provider listener, asks the rankings manager for golf rankings, and builds the title row. A
 * loaded result fills the adapter and calls showContent, which also reveals the titles; a season
 * reset shows the fail view instead.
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
import app.sports2.BaseItemAdapter
import app.sports2.GridItemSpec
import app.sports2.IndividualSportsManager
import kotlinx.coroutines.launch
import sports.SportsCache
import sports.individual.requestRankings
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

class GolfRankingFragment : BaseGridFragment() {
    /**
     * Row of column titles built in onViewCreated; it stays GONE until showContent, so titles
     * never appear over the loading or fail view.
     */
    private lateinit var rootGridHeaderView: LinearLayout

    /**
     * Callbacks for one ranking load: each first asks the view model to remove this listener, then
     * changes the views inside scope.
     */
    private val rankingListener: IndividualSportsManager.GolfRankingListener = object : IndividualSportsManager.GolfRankingListener {
        override fun onGolfRankingsLoaded(
            rankingId: String,
            items: ArrayList<IndividualSportsManager.GolfRankingItem>
        ) {
            viewModel.removeIndividualScheduleListener(this)
            // The cast relies on the GridItemSpec set in onCreateView being a BaseItemAdapter;
            // replaceItems runs before showContent so the grid already has rows when it appears.
            scope.launch {
                (rootGridView.adapter as BaseItemAdapter).replaceItems(items)
                showContent()
            }
        }

        // A reset season leaves no rows to show, so the default fail view replaces the loading
        // view.
        override fun onGolfSeasonReset(rankingId: String) {
            viewModel.removeIndividualScheduleListener(this)
            scope.launch {
                showLoadFailViewWithDefault()
            }
        }
    }

    companion object {
        /**
         * Columns per grid row, handed to GridItemSpec.
         */
        private const val DEFAULT_SPAN_COUNT = 4
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_tour_season_result, container, false)
        view.findViewById<TextView>(R.id.tour_season_result_title).apply {
            text = getString(tv.solvinia.settings.R.string.official_world_golf_ranking)
        }

        rootGridHeaderView = view.findViewById<LinearLayout>(R.id.root_grid_header_view).apply {
            visibility = View.GONE
        }

        rootGridView = view.findViewById<CustomVerticalGridView>(R.id.root_grid_view).apply {
            // Starts empty; rows arrive only through the listener's replaceItems.
            val orderAdapter = GridItemSpec(DEFAULT_SPAN_COUNT, ArrayList<Any>())
            verticalSpacing = orderAdapter.getLayoutRes()
            adapter = orderAdapter
            listener = focusSearchListener
        }

        loadingView = view.findViewById(R.id.tour_season_result_loading_view)
        loadFailView = view.findViewById(R.id.tour_season_result_fail_view)

        // The loading view stays until a listener callback swaps it for the content or the fail
        // view.
        showLoading()
        (activity as SportsActivity).updateLeagueInfo(
            false,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Register for golf ranking updates, then request the rankings
        val playlistServer = viewModel.individualSportsManager.playlistServer
        // Checking first keeps a recreated view from registering the same listener twice and
        // handling each result twice.
        if (!playlistServer.listeners.contains(rankingListener)) {
            playlistServer.listeners.add(rankingListener)
        }
        val rankingsManager = SportsCache.rankingsManager
        val providerListener = playlistServer.providerListener
        // A provider listener that is already present is logged as an error, not added again; the
        // request below still goes out.
        if (rankingsManager.rankingListeners.contains(providerListener)) {
            MClog.e(
                "IndividualSports",
                "rankingListeners registerListener fail (already listener) - l: $providerListener"
            )
        } else {
            rankingsManager.rankingListeners.add(providerListener)
        }
        // The request runs on the rankings manager's own scope, not this fragment's, and its
        // result comes back through the listeners registered above.
        rankingsManager.scope.launch {
            rankingsManager.requestRankings(SportsType.GOLF)
        }

        // One title cell per standing category, in enum order.
        PlaylistServer.StandingCategory.values().forEach { standingCategory ->
            val itemView = LayoutInflater.from(requireContext())
                .inflate(R.layout.sports_quarter_score_item, rootGridHeaderView, false).apply {
                    // A width of 0 with the category's weight lets LinearLayout share the row by
                    // weight; weights 1 and 3 would give 25% and 75%.
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        standingCategory.weight
                    )
                    // Title cells take no focus, so focus moves past the header row.
                    isFocusable = false
                }
            itemView.findViewById<TextView>(R.id.quarter_score_value).apply {
                text = standingCategory.title
                setTextColor(resources.getColor(R.color.common_text_desc, null))

                /*
                * DO NOT CENTER THE TEAM NAME (PLAYER NAME), it should be non-centered
                * */
                if (standingCategory == PlaylistServer.StandingCategory.PLAYER) {
                    (layoutParams as RelativeLayout.LayoutParams).apply {
                        // The cast assumes the title sits in a RelativeLayout; dropping
                        // CENTER_IN_PARENT leaves the player title placed by the layout's other
                        // rules.
                        removeRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }
            }
            rootGridHeaderView.addView(itemView)
        }
    }

    override fun showContent() {
        super.showContent()
        // The title row appears together with the rows, having been hidden in onCreateView.
        rootGridHeaderView.visibility = View.VISIBLE
    }
}
