/*
 * Shows the detail screen for the match held in the repository's matches manager. onViewCreated
 * chooses between bindMatchData and subscribeHead2Head from the status and start time.
 * bindMatchData either asks the view model to load the match detail for an active season, or fills
 * the root grid itself with team stats or per-period scores built from the manager's period
 * headers. bindMatchInfo sets up the info view, empty scorer grids and, for matches neither Live
 * nor Finished, layout weights, padding and a child fragment. appendScorers expects the scorer
 * grids to already hold the adapters setupScorerGrid installs.
 */
package app.sports.matches

import activity.Selectable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.sports2.BaseGridFragment
import app.sports2.BaseItemAdapter
import app.sports2.SportsRepository.LiveMatch
import app.sports2.SportsRepository.PlayerInfo
import football.MatchStatus
import com.bumptech.glide.manager.SupportRequestManagerFragment as PlaceholderFragment
import sports.SportsCache
import sports.SportsInfo
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.league.match.BaseBallHomePlayerView
import tv.solvinia.mol3.sports.league.match.BaseBallPlayerView
import tv.solvinia.mol3.sports.league.match.MatchDetailFixtureHeaderView
import tv.solvinia.mol3.sports.league.match.MatchDetailInfoView
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

class MatchDetailFragment : BaseGridFragment(), Selectable {

    /**
     * Created once per fragment and reused by every bindMatchInfo replace, and by isEnabled when
     * it forwards a back press.
     */
    val subFragment by lazy { BroadCasterSearchFragment() }
    /**
     * Created once per fragment; bindMatchInfo shows it when isUpcomingSoon is false.
     */
    val eventFragment by lazy { SportsCountDownFragment() }

    lateinit var subView: View
    lateinit var fragmentContainer: View
    lateinit var matchDetailInfoView: MatchDetailInfoView
    lateinit var matchDetailFixtureHeaderView: MatchDetailFixtureHeaderView

    lateinit var scorerEmptyView: TextView
    lateinit var scorerSmallContainer: View
    lateinit var homeScorerSmallGridView: CustomVerticalGridView
    lateinit var awayScorerSmallGridView: CustomVerticalGridView
    /**
     * Set only by bindMatchInfo when scorer grids are bound and null otherwise, which
     * onDestroyView checks before removing its scroll listeners.
     */
    var scrollSyncHelper: ScorerScrollController? = null
    /**
     * Lazy so that the instance added in bindMatchData is the same one removed in onDestroyView.
     */
    val gridListener by lazy { MatchListener(this) }
    /**
     * Lazy so that subscribeHead2Head's contains check and onDestroyView's removal see the same
     * instance.
     */
    val matchesListener by lazy { HeadToHeadListener(this) }

    lateinit var baseBallLiveHeaderPlayerInfoContainer: View
    lateinit var liveAwayPlayerView: BaseBallPlayerView
    lateinit var liveHomePlayerView: BaseBallHomePlayerView

    lateinit var matchDetailQuarterHeader: LinearLayout
    lateinit var matchDetailQuarterHeaderContainer: View

    lateinit var quarterHeaderTeamInfo: View
    lateinit var matchDetailResultText: TextView

    lateinit var winningPitcherView: BaseBallPlayerView
    lateinit var losingPitcherView: BaseBallPlayerView
    lateinit var savePitcherView: BaseBallPlayerView

    companion object {
        /**
         * Start position for appendScorers' insert notifications, so each insert is reported from
         * the top of the adapter's list.
         */
        const val INITIAL_INDEX = 0
    }

    // 스코어 그리드 가져오기
    fun getHomeScorerGrid(status: MatchStatus): CustomVerticalGridView {
        // Both scorer-grid getters use the same status test, so for any status the home and away
        // grids come from the same pair: the small grids when status.b() is true, the info view's
        // grids otherwise.
        return if (!status.b()) {
            matchDetailInfoView.scorersGridViewLT
        } else {
            homeScorerSmallGridView
        }
    }

    fun getAwayScorerGrid(status: MatchStatus): CustomVerticalGridView {
        return if (!status.b()) {
            matchDetailInfoView.scorersGridViewRT
        } else {
            awayScorerSmallGridView
        }
    }

    /**
     * One row of the period-score grid; bindQuarterScores adds scores in period order, so index i
     * in both team rows belongs to the same period column.
     */
    data class TeamScoreData(
        val logo: SportsInfo.TeamLogoInfo?,
        val tlaName: String,
        val teamName: String,
        val scores: ArrayList<String>,
        val hasScores: Boolean
    )

    fun setupScorerGrid(
        view: CustomVerticalGridView,
        sportsType: SportsType,
        matchStatus: MatchStatus,
        scorers: ArrayList<ScorerGridAdapter.ScorerItem>,
        isHomeTeam: Boolean
    ) {
        /**
         * Other sports types get different adapters per side. When the match is Live, home gets
         * ScorerGridAdapter(scorers, true, false) and away gets TypedGridAdapter(0, scorers); in
         * any other status the two are swapped. For ordinals 1 and 7 the third flag is !isLive, so
         * a Finished match passes true.
         */
        val isLive = matchStatus == MatchStatus.Live
        // the sports types at ordinals 1 and 7 use one scorer layout for both teams
        view.adapter = when (sportsType.ordinal) {
            1, 7 -> ScorerGridAdapter(
                scorers,
                isHomeTeam,
                !isLive
            )

            else ->
                if (isLive) {
                    if (isHomeTeam) ScorerGridAdapter(scorers, true, false)
                    else TypedGridAdapter(0, scorers)
                } else { // finish
                    if (isHomeTeam) TypedGridAdapter(0, scorers)
                    else ScorerGridAdapter(scorers, false, true)
                }
        }
        /**
         * Each call installs a new layout manager, replacing any the view had before.
         */
        view.layoutManager = LinearLayoutManager(context)
    }

    fun bindQuarterScores(
        matchData: LiveMatch,
    ) {
        // Every entry adds one score per team, but a header cell only when its title is non-null,
        // so an untitled entry adds a score column with no header.
        val quarterScoreData = matchData.matchStatsDatas
        val sportsType = matchData.sportsType

        // Only AMERICAN_FOOTBALL and ICE_HOCKEY get scorer grids set up here.
        val bindMatchInfo =
            sportsType == SportsType.AMERICAN_FOOTBALL || sportsType == SportsType.ICE_HOCKEY
        bindMatchInfo(matchData, bindMatchInfo)

        // A fresh PeriodGridAdapter must be installed before the rows are added, because the cast
        // further down relies on it.
        setGridAdapter(PeriodGridAdapter())

        // True only when the status is neither Live nor Finished; both team rows carry the same
        // flag.
        val hasScores =
            matchData.status != MatchStatus.Live && matchData.status != MatchStatus.Finished
        val homeInfo = matchData.getDisplayHome()
        val awayInfo = matchData.getDisplayAway()
        val info = SportsInfo
        val homeQuarterData = TeamScoreData(
            info.getTeamLogoInfo(homeInfo.teamId, sportsType),
            homeInfo.tlaName,
            homeInfo.teamName,
            ArrayList(),
            hasScores
        )
        val awayQuarterData = TeamScoreData(
            info.getTeamLogoInfo(awayInfo.teamId, sportsType),
            awayInfo.tlaName,
            awayInfo.teamName,
            ArrayList(),
            hasScores
        )

        for (score in quarterScoreData) {
            score.title?.let {
                // Inflated with the header as parent but not attached, then added explicitly once
                // its text is set.
                val quarterHeaderItem = LayoutInflater.from(context).inflate(
                    R.layout.sports_quarter_score_item,
                    matchDetailQuarterHeader,
                    false
                ).apply {
                    // Zero width with weight 1 shares the header width equally: four titled
                    // entries give each cell a quarter.
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1.0f
                    ).apply {
                        // The layout params have no isFocusable property, so this assignment
                        // reaches the inflated view; gravity is the params' own field.
                        isFocusable = false
                        this.gravity = Gravity.CENTER
                    }
                }
                quarterHeaderItem.findViewById<TextView>(R.id.quarter_score_value).run {
                    text = it
                    setTextColor(
                        quarterHeaderItem.resources.getColor(R.color.common_text_desc, null)
                    )
                }
                // The header is not cleared here, so each call appends its cells after any already
                // present.
                matchDetailQuarterHeader.addView(quarterHeaderItem)
            }

            homeQuarterData.scores.add(score.valueLT)
            awayQuarterData.scores.add(score.valueRT)
        }

        (rootGridView.adapter as BaseItemAdapter).items.apply {
            add(homeQuarterData)
            add(awayQuarterData)
        }

        matchDetailQuarterHeaderContainer.visibility = View.VISIBLE
        // showContent refreshes every row that was just added.
        showContent()
    }

    // 팀 매치 디테일 이벤트 셋팅
    fun subscribeHead2Head(matchId: String) {
        // matchesListener is added to the manager's callbacks at most once per fragment.
        val matchesMgr = viewModel.repository.matchesMgr
        val callbacks = matchesMgr.head2HeadCallbacks
        if (!callbacks.contains(matchesListener)) {
            callbacks.add(matchesListener)
        }

        val fetcher = SportsCache.head2HeadFetcher
        val listener = matchesMgr.head2HeadListener
        val listeners = fetcher.head2headListeners
        // A duplicate registration is only logged and leaves the list unchanged.
        if (listeners.contains(listener)) {
            MClog.e(
                "TeamSports",
                "head2headListeners registerListener fail (already listener) - l: $listener"
            )
        } else {
            listeners.add(listener)
        }

        val sportsType = viewModel.currentSports.sportsType
        // The selected match id is set before the load is launched; this method returns without
        // waiting for the load.
        matchesMgr.selectedMatchId = matchId
        fetcher.scope.launch {
            fetcher.loadHead2Head(sportsType, matchId)
        }
    }

    // 팀 매치 디테일 정보 설정
    fun bindMatchData(matchData: LiveMatch) {
        // Registered on every call; onDestroyView removes it once.
        viewModel.addMatchesListener(gridListener)
        val info = viewModel.findSeason(matchData.competitionId, matchData.seasonId)

        // An unknown or inactive season skips the remote load and fills the grid locally. The
        // isTennis flag is true when status.b() holds or the match is Upcoming.
        if (info != null && info.isActive) {
            viewModel.loadMatchDetail(
                matchId = matchData.matchId,
                competitionId = matchData.competitionId,
                isTennis = matchData.status.b() || matchData.status == MatchStatus.Upcoming
            )
        } else {
            // the sports types at ordinals 1 and 7 show a team stats grid instead of quarter scores
            when (matchData.sportsType.ordinal) {
                1, 7 -> {
                    // Scorer grids are not bound on this path, and the team stats adapter is
                    // filled with the manager's period headers.
                    val teamStatsGridAdapter = TeamStatsGridAdapter(false)
                    bindMatchInfo(matchData, false)
                    teamStatsGridAdapter.items.addAll(
                        viewModel.repository.matchesMgr.getPeriodHeaders()
                    )
                    setGridAdapter(teamStatsGridAdapter)
                    showContent()
                }

                else -> {
                    // The match's stats are replaced with the period headers before
                    // bindQuarterScores runs, because that method builds both its header cells and
                    // score rows from this list.
                    matchData.matchStatsDatas.apply {
                        clear()
                        addAll(viewModel.repository.matchesMgr.getPeriodHeaders())
                        bindQuarterScores(matchData)
                    }
                }
            }
        }
    }

    /**
     * Vertical spacing is set from the adapter's getLayoutRes value every time an adapter is
     * installed.
     */
    fun setGridAdapter(adapter: BaseItemAdapter) {
        rootGridView.apply {
            this.adapter = adapter
            setVerticalSpacing(adapter.getLayoutRes())
        }
    }

    /**
     * Each call updates only one side's view, so a player set earlier on the other side stays
     * shown; the container is made visible either way.
     */
    fun showLivePlayer(playerInfo: PlayerInfo, isHomeTeamLive: Boolean) {
        when (isHomeTeamLive) {
            true -> {
                liveHomePlayerView.setItem(playerInfo)
            }

            else -> {
                liveAwayPlayerView.setItem(playerInfo)
            }
        }
        baseBallLiveHeaderPlayerInfoContainer.visibility = View.VISIBLE
    }

    /**
     * Scorer grids start empty and appendScorers fills them later. The scroll controller receives
     * the same home and away pair that the adapters were installed on.
     */
    fun bindMatchInfo(matchData: LiveMatch, bindMatchInfo: Boolean) {
        matchDetailInfoView.setMatchData(matchData)

        if (bindMatchInfo) {
            setupScorerGrid(
                getHomeScorerGrid(matchData.status),
                matchData.sportsType,
                matchData.status,
                arrayListOf(),
                true
            )
            setupScorerGrid(
                getAwayScorerGrid(matchData.status),
                matchData.sportsType,
                matchData.status,
                arrayListOf(),
                false
            )
            scrollSyncHelper = ScorerScrollController(
                context = matchDetailInfoView.context,
                homeGridView = getHomeScorerGrid(matchData.status),
                awayGridView = getAwayScorerGrid(matchData.status)
            )
            // The container shown matches the grid pair chosen by the getters for the same status.
            if (matchData.status.b()) {
                scorerSmallContainer.visibility = View.VISIBLE
            } else {
                matchDetailInfoView.scorerContainer.visibility = View.VISIBLE
            }
        }

        // The remaining layout changes apply only to matches neither Live nor Finished.
        if ((matchData.status != MatchStatus.Live && matchData.status != MatchStatus.Finished)) {
            val sportsType = matchData.sportsType

            // For every type except FOOTBALL, the header row is split 77 to 23 between period
            // cells and team info.
            if (sportsType != SportsType.FOOTBALL) {
                matchDetailQuarterHeader.apply {
                    this.layoutParams =
                        (this.layoutParams as LinearLayout.LayoutParams).apply {
                            weight = 0.77f
                        }
                }
                quarterHeaderTeamInfo.apply {
                    this.layoutParams =
                        (this.layoutParams as LinearLayout.LayoutParams).apply {
                            weight = 0.23f
                        }
                }
            }

            val hasCookieInfo = matchData.competitionName?.isNotBlank() == true
            // The grid is placed below the result text, which is matchDetailResultText, and that
            // view shows the competition name.
            if (hasCookieInfo && (matchData.status.b())) {
                rootGridView.apply {
                    this.layoutParams =
                        (this.layoutParams as RelativeLayout.LayoutParams).apply {
                            addRule(RelativeLayout.BELOW, R.id.match_detail_cricket_substring_large)
                        }
                }
                matchDetailResultText.apply {
                    text = matchData.competitionName
                    visibility = View.VISIBLE
                }
            }
            val horizontalPadding = resources
                .getDimensionPixelSize(R.dimen.sports_match_detail_content_container_padding_horizontal_small)
            fragmentContainer.setPadding(
                horizontalPadding,
                0,
                horizontalPadding,
                0
            )

            subView.visibility = View.VISIBLE
            // The same lazy instances are reused, so a repeated call swaps the child between
            // subFragment and eventFragment rather than creating new ones.
            childFragmentManager.beginTransaction().run {
                val fragment =
                    if (SportsViewModel.DateFormatter.isUpcomingSoon(
                            sportsType,
                            matchData.startTimeMs
                        )
                    ) subFragment else eventFragment

                replace(
                    R.id.event_sub_view,
                    fragment, "MatchDetailFragment"
                )
            }.commit()
        }
        // The info view is shown for every status.
        matchDetailInfoView.visibility = View.VISIBLE
    }

    // 팀 매치 득점자 정보 설정
    fun appendScorers(scorers: ArrayList<ScorerGridAdapter.ScorerItem>, matchData: LiveMatch) {
        val leftAdapter = getHomeScorerGrid(matchData.status)
            .adapter as BaseItemAdapter
        val rightAdapter = getAwayScorerGrid(matchData.status)
            .adapter as BaseItemAdapter


        // An empty list shows the empty text and leaves both adapters untouched.
        if (scorers.isEmpty()) {
            scorerEmptyView.visibility = View.VISIBLE
        } else {
            scorers.forEach { newItem ->
                val targetAdapter = when (matchData.getDisplayHome().teamId) {
                    newItem.teamId -> leftAdapter
                    else -> rightAdapter
                }
                targetAdapter.items.add(newItem)
            }
            // Each notified range covers the adapter's whole list from index 0, including items
            // present before this call.
            leftAdapter.notifyItemRangeInserted(INITIAL_INDEX, leftAdapter.itemCount)
            rightAdapter.notifyItemRangeInserted(INITIAL_INDEX, rightAdapter.itemCount)

            // The right-hand count triggers the resize whatever the status, while the left count
            // does so only when status.b() holds. For example, status.b() false with five right
            // scorers still sets the height to 190 pixels.
            if ((matchData.status.b() && leftAdapter.itemCount > 4) || (rightAdapter.itemCount > 4)) {
                scorerSmallContainer.apply {
                    layoutParams = layoutParams.apply {
                        height = 190
                    }
                }
            }
        }
    }

    /**
     * Live matches always return false. Otherwise, if the last child fragment other than Glide's
     * request-manager fragment is neither this nor a SportsCountDownFragment, the result comes
     * from subFragment.handleBackPress.
     */
    override fun isEnabled(): Boolean
        {
            val matchData = viewModel.repository.matchesMgr.matchData
            if (matchData.status != MatchStatus.Live) {
                val fragmentManager = childFragmentManager
                val lastFragment =
                    fragmentManager.fragments.findLast { it !is PlaceholderFragment }
                if (lastFragment != null && lastFragment != this && lastFragment !is SportsCountDownFragment) {
                    return subFragment.handleBackPress()
                }
            }
            return false
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lateinit view is assigned here, so the binding methods can only run after the view
        // is created; loadingView, loadFailView and rootGridView belong to BaseGridFragment.
        return inflater.inflate(R.layout.fragment_match_detail, container, false).apply {
            subView = findViewById(R.id.event_sub_view)
            loadingView = findViewById(R.id.competition_loading)
            fragmentContainer = findViewById(R.id.fragment_match_detail_container)
            matchDetailInfoView = findViewById(R.id.match_detail_info_view)
            matchDetailFixtureHeaderView = findViewById(R.id.match_detail_fixture_header_view)

            scorerEmptyView = findViewById(R.id.scorer_empty_text)
            scorerSmallContainer = findViewById(R.id.match_detail_scorers_container_small)
            homeScorerSmallGridView =
                findViewById<CustomVerticalGridView>(R.id.left_team_scorers_small).apply {
                    isFocusable = false
                }
            awayScorerSmallGridView =
                findViewById<CustomVerticalGridView>(R.id.right_team_scorers_small).apply {
                    isFocusable = false
                }
            baseBallLiveHeaderPlayerInfoContainer =
                findViewById(R.id.match_detail_base_ball_live_player_info)

            liveAwayPlayerView = findViewById(R.id.live_away_player_view)
            liveHomePlayerView = findViewById(R.id.live_home_player_view)

            matchDetailQuarterHeader = findViewById(R.id.match_detail_quarter_header)
            matchDetailQuarterHeaderContainer =
                findViewById(R.id.match_detail_quarter_header_container)
            quarterHeaderTeamInfo = findViewById(R.id.match_detail_quarter_header_team_info)
            matchDetailResultText = findViewById(R.id.match_detail_cricket_substring_large)

            winningPitcherView = findViewById(R.id.winning_pitcher)
            losingPitcherView = findViewById(R.id.loosing_pitcher)
            savePitcherView = findViewById(R.id.save_pitcher)

            loadFailView = findViewById(R.id.competition_load_fail_view)

            // The root grid is kept non-focusable, and focus searches from it go through
            // focusSearchListener.
            rootGridView = findViewById<CustomVerticalGridView>(R.id.match_detail_grid_view).apply {
                isFocusable = false
                setListener(focusSearchListener)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the head-to-head callback, the matches listener and, if a controller was
        // created, both scroll listeners.
        viewModel.repository.matchesMgr.head2HeadCallbacks.remove(matchesListener)
        viewModel.removeMatchesListener(gridListener)
        scrollSyncHelper?.also {
            it.homeGridView.removeOnScrollListener(it.homeListener)
            it.awayGridView.removeOnScrollListener(it.awayListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val matchData = viewModel.repository.matchesMgr.matchData

        // A Live match whose start time has passed is bound like every other status. A Live match
        // whose start time is still ahead, for example 1000 ms ahead, only subscribes to
        // head-to-head data.
        when (matchData.status) {
            MatchStatus.Live -> {
                if (System.currentTimeMillis() > matchData.startTimeMs) {
                    bindMatchData(matchData)
                } else {
                    subscribeHead2Head(matchData.matchId)
                }
            }

            else -> {
                bindMatchData(matchData)
            }
        }
    }

    override fun showContent() {
        // Focus moves to the info view and the loading view is hidden. Every item of the current
        // adapter is reported as changed; with no adapter set, only the first two steps happen.
        matchDetailInfoView.requestFocus()
        loadingView.visibility = View.GONE
        rootGridView.adapter?.run {
            notifyItemRangeChanged(0, itemCount)
        }
    }
}
