/*
 * Shows a team's header (name, description, establishment), YouTube and favourite buttons, and a
 * vertical grid of its matches. onCreateView inflates and wires the views and starts in the
 * loading state. onViewCreated registers the alarm, team and match listeners, then requests the
 * selected team. onDestroyView removes the alarm and match listeners. Alarm events and match
 * updates redraw grid cells in place, and showContent reveals the header once the pending matches
 * are all reported.
 */
package app.sports.grid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import gamecenter.SportsAlarmManager
import kotlinx.coroutines.launch
import app.screen.Logger2
import provider.SportsProvider
import sports.SportsCache
import app.sports2.BaseGridFragment
import sports.GridAdapter
import app.sports2.SportsRepository
import app.sports2.VerticalGridItem
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.league.GridItemViewProperty
import tv.solvinia.molprovider.util.MClog

class TeamInfoFragment : BaseGridFragment() {

    companion object {
        /**
         * This is the grid position at or below which an upward focus move leaves the grid for the
         * YouTube button.
         */
        const val DEFAULT_INDEX = 0
    }

    private lateinit var teamInfo: View
    lateinit var teamNameView: TextView
    lateinit var teamDescView: TextView
    lateinit var teamEstablishmentView: TextView
    private lateinit var additionalBtnContainer: View
    private lateinit var youtubeBtn: GridItemViewProperty
    lateinit var favBtn: GridItemViewProperty
    private lateinit var moreItemsView: View

    /**
     * MatchUpdateListener removes entries by matchId as updates arrive and shows the content once
     * this list is empty.
     */
    val items = ArrayList<SportsRepository.LiveMatch>()
    /**
     * lazy keeps one instance per fragment, so the object later passed to removeMatchesListener is
     * the same one that was added.
     */
    private val matchUpdateListener by lazy { MatchUpdateListener(this) }

    private val alarmCallbackListener = AlarmListener()

    private val itemListener by lazy { TeamInfoListener(this) }

    /**
     * Each alarm event is launched in the fragment scope and redraws only the grid cells whose
     * matchId equals the alarm id.
     */
    internal inner class AlarmListener : SportsAlarmManager.Listener2 {
        override fun onAlarmAdded(
            time: Long, item: SportsAlarmService.SportsAlarmItem, matchIndex: Int
        ) {
            Logger2.logInfo("TeamInfoFragment", "onAlarmAdded $item")

            scope.launch {
                refreshItem(item.alarm.alarmId.toString())
            }
        }

        override fun onAlarmCanceled(removedAlarms: ArrayList<SportsAlarmService.SportsAlarmItem>) {
            Logger2.logInfo("TeamInfoFragment", "onAlarmCanceled $removedAlarms")

            scope.launch {
                for (removedAlarm in removedAlarms) {
                    refreshItem(removedAlarm.alarm.alarmId.toString())
                }
            }
        }

        /**
         * Every row must be a BaseGridItem and every cell a LiveMatch, otherwise require or the
         * cast throws. In each row only the first matching cell is redrawn. Rows without a match
         * give index -1 and are skipped.
         */
        private fun refreshItem(alarmId: String) {
            val adapter = rootGridView.adapter as GridAdapter
            adapter.items.forEach { item ->
                require(item is VerticalGridItem.BaseGridItem)
                val itemIndex =
                    item.presenter.items.indexOfFirst { (it as SportsRepository.LiveMatch).matchId == alarmId }
                if (itemIndex >= 0) item.presenter.notifyItemChanged(itemIndex)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_team_info, container, false)

        loadingView = rootView.findViewById(R.id.team_info_loading_view)
        loadFailView = rootView.findViewById(R.id.team_info_load_fail_view)

        teamInfo = rootView.findViewById(R.id.team_info)
        teamNameView = rootView.findViewById(R.id.team_name)
        teamDescView = rootView.findViewById(R.id.team_desc)
        teamEstablishmentView = rootView.findViewById(R.id.team_establishment)
        additionalBtnContainer =
            rootView.findViewById(R.id.team_info_additional_btn_container)

        youtubeBtn = rootView.findViewById<GridItemViewProperty>(R.id.team_info_youtube_btn).apply {
            isFocusable = true
            bind(LeagueFragment.PropertyType.YOUTUBE)
            // The second argument tells the two buttons apart: 0 here and 1 for the favourite
            // button.
            setOnClickListener(ClickListener(this@TeamInfoFragment, 0))
        }

        favBtn = rootView.findViewById<GridItemViewProperty>(R.id.team_info_fav_btn).apply {
            isFocusable = true
            // iconRes is set on FAV itself before it is bound. It is a filled star when the
            // selected team is a favourite and a stroke star otherwise, including when no team is
            // selected.
            bind(LeagueFragment.PropertyType.FAV.apply {
                iconRes = if (viewModel.teamSportsProvider.selectedTeam?.favorite == true)
                        R.drawable.ic_star_fill_focused else R.drawable.selectable_ic_star_stroke
            })
            setOnClickListener(ClickListener(this@TeamInfoFragment, 1))
        }

        moreItemsView = rootView.findViewById(R.id.team_info_more_items_view)

        val gridView = rootView.findViewById<CustomVerticalGridView>(R.id.team_info_match_grid_view).apply {
            // The grid starts with an empty row list and is filled later.
            adapter = VerticalGridItem(ArrayList<Any>())
            setListener(focusSearchListener)
            setItemAlignmentOffsetPercent(60f) // 60%
            windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
            setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int
                ) {
                    // For example, selecting position 0 hides the more-items indicator, while
                    // position 1 or beyond shows it.
                    moreItemsView.visibility = if (position > 0) View.VISIBLE else View.GONE
                }
            })
        }
        // The alarm listener, the update listener and resolveFocusSearch all read rootGridView, so
        // it has to be set here before onViewCreated registers them.
        rootGridView = gridView

        (activity as SportsActivity).apply {
            updateLeagueInfo(false, false)
        }
        // The loading state lasts until MatchUpdateListener empties items or reports a failure.
        showLoading()

        // The indicator starts hidden because no row has been selected yet.
        moreItemsView.visibility = View.GONE

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        SportsAlarmManager.listeners.remove(alarmCallbackListener)
        viewModel.removeMatchesListener(matchUpdateListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SportsAlarmManager.addListener(alarmCallbackListener)
        val teamCache = with (viewModel) {
            val teamListeners = teamSportsProvider.listeners
            // The membership check keeps a recreated view from adding the item listener a second
            // time.
            if (!teamListeners.contains(itemListener)) {
                teamListeners.add(itemListener)
            }

            val teamCache = SportsCache.listenerHub
            val cacheListener = teamSportsProvider.cacheListener
            // A duplicate cache listener is only logged as an error and is not added again.
            if (teamCache.teamListeners.contains(cacheListener)) {
                MClog.e("TeamSports", "teamListeners registerListener fail (already listener) - l: $cacheListener")
            } else {
                teamCache.teamListeners.add(cacheListener)
            }

            addMatchesListener(matchUpdateListener)
            teamCache
        }

        val sportsType = viewModel.currentSports.sportsType
        // requireNotNull throws IllegalArgumentException when no team is selected. The request
        // comes after every listener is registered, so its results have receivers.
        val teamId = requireNotNull(viewModel.teamSportsProvider.selectedTeam?.id)
        teamCache.requestTeam(sportsType, teamId)
    }

    override fun resolveFocusSearch(focused: View?, focusView: View, direction: Int): View? {
        // For example, when focus moves up from the grid's own focused view while position 0 is
        // selected, it jumps to the YouTube button. From position 2 the default target is kept.
        if (focused == focusView && direction == View.FOCUS_UP && rootGridView.selectedPosition <= DEFAULT_INDEX) {
            return youtubeBtn
        }
        return focusView
    }

    override fun showContent() {
        super.showContent()

        // The team header and button container become visible together with the content.
        teamInfo.visibility = View.VISIBLE
        additionalBtnContainer.visibility = View.VISIBLE
    }
}
