/*
 * Shows one individual-sport competition, either motor sports or golf, whose data arrives
 * asynchronously. onViewCreated registers seasonListener and calls requestMainRounds.
 * onSeasonUpdated then builds the screen for the competition's status (UPCOMING, LIVE or END): the
 * round selector (roundGridView), the ranking grid (rootGridView) with its header cells, the
 * circuit image and, for LIVE and END, a child fragment in subView. Column widths are assigned on
 * the column entries before each header row is built. Several focus callbacks and isEnabled move
 * focus between the round selector, ranking grid, alarm button and sub view. competitionItem is
 * only assigned in onSeasonUpdated, so everything that reads it must run after that callback.
 */
package app.sports.tour

import app.util4.loadImage
import app.sports2.BaseItemAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.di.StringUtils
import app.net.error.ApiError
import app.sports2.BaseGridFragment
import app.sports2.FocusSearcher
import app.sports2.GridAdapter
import app.sports2.GridItemSpec
import app.sports2.IndividualSportsManager
import app.sports.matches.BroadCasterSearchFragment
import app.sports.matches.ChannelSearchedFragment
import app.sports.matches.LoadingFragment
import app.sports.matches.SportsCountDownFragment
import app.ui.click2.ClickDispatcher
import activity.Selectable
import gamecenter.SportsAlarmManager
import gamecenter.TaskRunnable
import kotlinx.coroutines.launch
import sports.SportsCache
import sports.individual.RoundStage
import sports.individual.RoundType
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import tv.solvinia.molprovider.util.MClog

class CompetitionFragment : BaseGridFragment(), Selectable  {

    /**
     * Root container; showSubContent gives it horizontal padding of 56 px once a child fragment is
     * shown.
     */
    private lateinit var contentView         : View
    private lateinit var competitionTitle    : TextView

    private lateinit var competitionDesc     : TextView
    private lateinit var competitionDescSmall     : TextView

    private lateinit var rankingNumOneTeam   : ImageView
    private lateinit var rankingNumOneName   : TextView
    private lateinit var rankingNumTwoTeam   : ImageView
    private lateinit var rankingNumTwoName   : TextView
    private lateinit var rankingNumThreeTeam   : ImageView
    private lateinit var rankingNumThreeName : TextView
    private lateinit var racingRankingContainer : View

    private lateinit var golfAdditionalInfo  : View
    private lateinit var golfPurse  : TextView
    private lateinit var golfFedexPts  : TextView
    private lateinit var golfWinner  : TextView

    /**
     * "Not started yet" panel, shown by showRoundGrid in place of the ranking grid when the chosen
     * round is still UPCOMING.
     */
    private lateinit var roundStartedYetView : View
    private lateinit var roundStartedYetText : TextView
    private lateinit var roundStartedYetAlarmBtn : SportsAlarmBtn

    private lateinit var circuitImage : ImageView
    private lateinit var circuitLoading : View
    private lateinit var circuitContainer: View
    private lateinit var circuitLoadFail : View

    private lateinit var roundStartDateContainer : View
    private lateinit var roundStartDate       : TextView
    private lateinit var roundStatusView     : ImageView


    /**
     * Not private because CompetitionFocusListener reads its visibility and returns it as a focus
     * target.
     */
    lateinit var  roundGridView : CustomFocusHorizontalGrid

    private lateinit var  rootGridHeaderView  : LinearLayout

    private lateinit var  subView     : View

    private lateinit var  competitionInfo     : View

    /**
     * Assigned only in onSeasonUpdated. Reading it earlier (showContent, the long-press handler,
     * showRoundGrid, toggleRoundAlarm) throws UninitializedPropertyAccessException.
     */
    private lateinit var competitionItem: IndividualSportsManager.CompetitionItem


    /**
     * Created lazily and then reused. showSubContent puts one of the two into event_sub_view, and
     * isEnabled may call primaryContentFragment.handleBackPress even when this fragment holds no
     * child.
     */
    private val primaryContentFragment by lazy { BroadCasterSearchFragment() }
    private val secondaryContentFragment by lazy { SportsCountDownFragment() }

    /**
     * Each callback first calls viewModel.removeIndividualStatsListener(this) and then launches
     * its view work on scope. The early return on empty rounds also guards the later
     * rounds.first() and rounds.last() calls, which would throw on an empty list.
     */
    private val seasonListener = object : IndividualSportsManager.SeasonListener {
        override fun onSeasonError(seasonId: String, error: ApiError) {
            viewModel.removeIndividualStatsListener(this)
            scope.launch {
                showLoadFailViewWithDefault()
            }
        }

        override fun onSeasonUpdated(seasonId: String, competition: IndividualSportsManager.CompetitionItem) {
            viewModel.removeIndividualStatsListener(this)
            scope.launch {
                if (competition.rounds.isEmpty()) {
                    showLoadFailViewWithDefault()
                    return@launch
                }

                // Only chooses the "not started" message and whether the alarm button is shown, so
                // golf never shows that button.
                val isRacing = competition.sportsType == SportsType.MOTOR_SPORTS

                competitionItem = competition

                competitionTitle.text = competition.name

                roundStartedYetText.text = getString(if (isRacing) R.string.race_started_yet_msg else R.string.round_started_yet_msg)
                roundStartedYetAlarmBtn.visibility = if (isRacing) View.VISIBLE else View.GONE

                val src = competition.description
                val rounds = competition.rounds

                when (competition.status) {
                    IndividualSportsManager.RoundStatus.UPCOMING -> {
                        // rootGridView is created as a CustomVerticalGridView in onCreateView, so
                        // this cast, and the same cast in the other branches, holds once the view
                        // exists.
                        val rootGridView2 = rootGridView as CustomVerticalGridView
                        // Same constructor as in the LIVE branch except for the last argument
                        // (false here, true there). The second argument is 1 for motor sports and
                        // 0 otherwise.
                        val adapter =
                            if (competition.sportsType == SportsType.MOTOR_SPORTS) {
                                RoundRankingGridAdapter(ArrayList<Any>(), 1,false)
                            } else {
                                RoundRankingGridAdapter(ArrayList<Any>(), 0,false)
                            }
                        rootGridView2.setVerticalSpacing(8)
                        // Starts the grid with the contestants. For motor sports, showRoundGrid
                        // may replace them with the recent round's rankings when that round is not
                        // UPCOMING.
                        adapter.items.addAll(competition.contestants)
                        rootGridView2.adapter = adapter

                        if (competition.sportsType == SportsType.MOTOR_SPORTS) {
                            competitionDesc.visibility = View.VISIBLE
                            competitionDesc.text = src

                            // Fills the round selector before the circuit entry is inserted at
                            // index 0; addCircuitOption then recomputes the selected position.
                            setRoundItems(rounds)

                            // recent round (default showing selected)
                            val showingRound = rounds.firstOrNull { item -> item.isRecentRound } ?: run {
                                showLoadFailViewWithDefault()
                                return@launch
                            }
                            showRoundGrid(showingRound, false)

                            val roundCircuitImg = viewModel.getMotorSportsTrack(seasonId)
                            // A null or blank track URL adds no "Circuit" entry to the selector.
                            if (roundCircuitImg != null && StringUtils.isNotBlank(roundCircuitImg)) {
                                addCircuitOption(roundCircuitImg, false)
                            }

                            // The podium comes from the first round in the list, not from
                            // showingRound.
                            val rankingItems = rounds.first().rankingItems
                            if (rankingItems.isNotEmpty()) {
                                racingRankingContainer.visibility = View.VISIBLE
                                // NOTE limited with 3 data
                                val subList = rankingItems.subList(0, minOf(3, rankingItems.size))
                                for ((index, item) in subList.withIndex()) {
                                    var teamView : ImageView
                                    var nameTextView : TextView

                                    // Because subList has at most 3 entries, else only ever
                                    // receives index 2.
                                    when (index) {
                                        0 -> {
                                            teamView = rankingNumOneTeam
                                            nameTextView = rankingNumOneName
                                        }
                                        1 -> {
                                            teamView = rankingNumTwoTeam
                                            nameTextView = rankingNumTwoName
                                        }
                                        else -> {
                                            teamView = rankingNumThreeTeam
                                            nameTextView = rankingNumThreeName
                                        }
                                    }

                                    // mutate() gives this ImageView its own drawable state, so
                                    // tinting it does not recolor other views that share the same
                                    // drawable resource.
                                    val bg = teamView.drawable.mutate()
                                    // Every ranking item of a motor-sports round must be a
                                    // MotorSportsRoundRanking, or this cast throws.
                                    val ranking = item as MotorSports.MotorSportsRoundRanking
                                    // ranking.color must be a format Color.parseColor accepts (for
                                    // example "#RRGGBB"); otherwise parseColor throws
                                    // IllegalArgumentException.
                                    bg.setTint(Color.parseColor(ranking.color))
                                    teamView.setImageDrawable(bg)
                                    nameTextView.text = ranking.name
                                }
                            }
                        } else {
                            // Golf before it starts: shows prize details, hides the round selector
                            // and builds a fixed header row that covers all four rounds, the score
                            // and the total.
                            showGolfDetails(competition)

                            PlaylistServer.GolfColumn.PLAYER.width = 342F
                            PlaylistServer.GolfColumn.R1.width = 187F
                            PlaylistServer.GolfColumn.R2.width = 187F
                            PlaylistServer.GolfColumn.R3.width = 187F
                            PlaylistServer.GolfColumn.R4.width = 187F
                            PlaylistServer.GolfColumn.TOTAL.width = 187F
                            addScoreHeaders(listOf(
                                PlaylistServer.GolfColumn.POS,
                                PlaylistServer.GolfColumn.SPACE,
                                PlaylistServer.GolfColumn.PLAYER,
                                PlaylistServer.GolfColumn.R1,
                                PlaylistServer.GolfColumn.R2,
                                PlaylistServer.GolfColumn.R3,
                                PlaylistServer.GolfColumn.R4,
                                PlaylistServer.GolfColumn.SCORE,
                                PlaylistServer.GolfColumn.TOTAL
                            ))
                        }
                    }

                    IndividualSportsManager.RoundStatus.LIVE -> {
                        if (rounds.isNotEmpty()) {
                            // recent round
                            val showingRound = rounds.firstOrNull { item -> item.isRecentRound } ?: run {
                                showLoadFailViewWithDefault()
                                return@launch
                            }
                            // The start date row is shown for LIVE competitions only; in the
                            // selector handler it also depends on the LIVE status.
                            showRoundStartDate(showingRound)

                            // setting each rounds to main grid
                            setRoundItems(rounds)

                            // replace to main grid
                            val rootGridView2 = rootGridView as CustomVerticalGridView
                            // The adapter starts empty; showRoundGrid fills it through
                            // replaceItems unless the recent round is still UPCOMING.
                            val adapter =
                                if (competition.sportsType == SportsType.MOTOR_SPORTS) {
                                    RoundRankingGridAdapter(ArrayList<Any>(), 1, true)
                                } else {
                                    RoundRankingGridAdapter(ArrayList<Any>(), 0, true)
                                }
                            rootGridView2.apply {
                                setVerticalSpacing(8)
                            }
                            rootGridView2.adapter = adapter

                            // Must run after the adapter is set, because showRoundGrid casts
                            // rootGridView's adapter to GridAdapter.
                            showRoundGrid(showingRound, true)

                            if (competition.sportsType == SportsType.MOTOR_SPORTS) {
                                val roundCircuitImg = viewModel.getMotorSportsTrack(seasonId)
                                if (roundCircuitImg != null && StringUtils.isNotBlank(roundCircuitImg)) {
                                    addCircuitOption(roundCircuitImg, false)
                                }
                            }

                            // LIVE uses the smaller description view; showSubContent then hides
                            // the larger competitionDesc.
                            competitionDescSmall.visibility = View.VISIBLE
                            competitionDescSmall.text = src

                            // set Content setc..
                            showSubContent(competition.sportsType, rounds.last().startTimeMs)

                        }
                    }

                    // Finished competition: the grid lists every round through
                    // ScheduledGridAdapter and is not focusable itself. Its upward focus is
                    // handled by focusListener, and clicks go to ScheduledRoundClickListener.
                    IndividualSportsManager.RoundStatus.END -> {
                        val rootGridView2 = rootGridView as CustomVerticalGridView
                        rootGridView2.isFocusable = false

                        val adapter = ScheduledGridAdapter(rounds, focusListener, competition.sportsType)
                        rootGridView2.setVerticalSpacing(0)
                        adapter.listener = ScheduledRoundClickListener(rootGridView2, this@CompetitionFragment)
                        rootGridView2.adapter = adapter

                        // A null track hides the round selector. A blank track leaves it visible
                        // but with no entries, since END adds selector items only through
                        // addCircuitOption. With a track, the selector becomes [Circuit, race
                        // week], with race week selected.
                        if (competition.sportsType == SportsType.MOTOR_SPORTS) {
                            val roundCircuitImg = viewModel.getMotorSportsTrack(seasonId)
                            if (roundCircuitImg != null) {
                                if (StringUtils.isNotBlank(roundCircuitImg)) {
                                    addCircuitOption(roundCircuitImg, true)
                                }
                            } else {
                                roundGridView.visibility = View.GONE
                            }

                            // The header matches the selector's pre-selected race-week entry.
                            addScoreHeader(getString(R.string.race_week))

                            competitionDescSmall.visibility = View.VISIBLE
                            competitionDescSmall.text = src

                        } else {
                            showGolfDetails(competition)
                            addScoreHeader(getString(R.string.fixtures))
                        }
                        // Passes the last round's start time as showSubContent's endTimeMs, which
                        // decides which child fragment is shown.
                        showSubContent(competition.sportsType, rounds.last().startTimeMs)
                    }
                }
                // Reached by every status branch that does not return early.
                showContent()
            }
        }
    }

    /**
     * Installed on roundGridView. DOWN goes to the alarm button when the "not started" panel and
     * the button are both visible; otherwise it returns the grid itself. RIGHT goes to subView
     * only when the grid itself, not one of its children, is the focused view.
     */
    private val focusSearchListener2 = object : CustomFocusHorizontalGrid.OnFocusSearchListener {
        override fun onFocusSearch(focused: View, parent: View, direction: Int): View {
            var nextFocus : View = parent
            if (direction == View.FOCUS_DOWN) {
                if (roundStartedYetView.visibility == View.VISIBLE) {
                    nextFocus = if (roundStartedYetAlarmBtn.visibility == View.VISIBLE) {
                        roundStartedYetAlarmBtn
                    } else {
                        parent
                    }
                }
            } else if (direction == View.FOCUS_RIGHT) {
                if (focused == parent) {
                    nextFocus = subView
                }
            }
            return nextFocus
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_competition, container, false)

        competitionInfo = view.findViewById(R.id.competition_info)
        contentView = view.findViewById(R.id.fragment_competition_container)
        competitionTitle = view.findViewById(R.id.competition_title)
        competitionDesc = view.findViewById(R.id.competition_city)
        competitionDescSmall = view.findViewById(R.id.competition_city_small)

        rankingNumOneTeam = view.findViewById(R.id.ranking_num_one_team)
        rankingNumOneName = view.findViewById(R.id.ranking_num_one_name)

        rankingNumTwoTeam = view.findViewById(R.id.ranking_num_two_team)
        rankingNumTwoName = view.findViewById(R.id.ranking_num_two_name)

        rankingNumThreeTeam = view.findViewById(R.id.ranking_num_three_team)
        rankingNumThreeName = view.findViewById(R.id.ranking_num_three_name)

        racingRankingContainer = view.findViewById(R.id.racing_ranking_container)

        golfAdditionalInfo = view.findViewById(R.id.golf_competition_additional_info)
        golfPurse = view.findViewById(R.id.golf_competition_purse_value)
        golfFedexPts = view.findViewById(R.id.golf_competition_fedex_pts_value)
        golfWinner = view.findViewById(R.id.golf_competition_winner_value)

        roundStartedYetView = view.findViewById(R.id.round_started_yet_view)
        roundStartedYetText = view.findViewById(R.id.round_started_yet_text)
        // The alarm button passes RIGHT focus to subView and keeps focus for every other
        // direction.
        roundStartedYetAlarmBtn = view.findViewById<SportsAlarmBtn>(R.id.round_alarm_btn).apply {
            setOnClickListener(ClickDispatcher(this@CompetitionFragment, 29))
            setListener(object : FocusSearcher {
                override fun findNextFocus(parent: View?, focused: View?, direction: Int): View? {
                    val nextFocus : View? = focused
                    if (direction == View.FOCUS_RIGHT) {
                        return subView
                    }
                    return nextFocus
                }
            })
        }

        loadingView = view.findViewById(R.id.competition_loading)
        loadFailView = view.findViewById(R.id.competition_load_fail_view)

        circuitImage = view.findViewById(R.id.circuit_image)
        circuitLoading = view.findViewById(R.id.circuit_loading)
        circuitContainer = view.findViewById(R.id.circuit_container)
        circuitLoadFail = view.findViewById(R.id.circuit_load_fail_container)

        roundStartDateContainer = view.findViewById(R.id.competition_season_start_date_container)
        roundStartDate = view.findViewById(R.id.competition_season_start_end_date)
        roundStatusView = view.findViewById(R.id.competition_round_status)

        // The round selector, which is filled later by setRoundItems and addCircuitOption.
        roundGridView = view.findViewById<CustomFocusHorizontalGrid>(R.id.competition_round_grid_view).apply {
            setOnFocusSearchListener(focusSearchListener2)
        }

        val gridItemSpec = GridItemSpec(6, ArrayList<Any>())
        gridItemSpec.listener = object : BaseItemAdapter.Listener {
            override fun onItemSelected() {
            }

            // A long press acts as the selection in the round selector. first() throws
            // NoSuchElementException if no item is marked selected, so setRoundItems and
            // addCircuitOption must leave at least one item selected.
            override fun onItemLongPressed(holder : BaseItemAdapter.ItemViewHolder) {
                val targetItem = holder.item as SportsViewModel.CategoryItem
                val adapter = roundGridView.adapter as GridAdapter
                val selectedItem =
                    adapter.items.first { item -> (item as SportsViewModel.CategoryItem).selected } as SportsViewModel.CategoryItem
                selectedItem.selected = false
                targetItem.selected = true
                // Rebinds the whole range so that both the old and the new selection are redrawn.
                adapter.notifyItemRangeChanged(0, adapter.items.size)

                // Every branch below adds fresh header cells, and addScoreHeader(s) only append,
                // so the old row is removed first.
                rootGridHeaderView.removeAllViews()

                // set selected item
                when (val payload = targetItem.payload) {
                    is IndividualSportsManager.RoundItem -> {
                        // Uses the competition's status, not the round's, to decide the date row
                        // and the narrow column layout.
                        val isLive = (competitionItem.status == IndividualSportsManager.RoundStatus.LIVE)

                        circuitContainer.visibility = View.GONE
                        if (isLive) showRoundStartDate(payload)
                        showRoundGrid(payload, isLive)
                    }
                    is RoundType -> {
                        // CIRCUIT swaps the ranking area for the circuit image and titles the
                        // header with the venue, or an empty string when the venue is null.
                        if (payload == RoundType.CIRCUIT) {
                            circuitContainer.visibility = View.VISIBLE
                            rootGridView.visibility = View.GONE
                            roundStartedYetView.visibility = View.GONE
                            if (roundStartDateContainer.visibility == View.VISIBLE) {
                                roundStartDateContainer.visibility = View.GONE
                            }
                            addScoreHeader(competitionItem.venue ?: "")
                        } else {
                            circuitContainer.visibility = View.GONE
                            rootGridView.visibility = View.VISIBLE
                            addScoreHeader(getString(R.string.race_week))
                        }
                    }
                }

            }
        }
        roundGridView.setAdapter(gridItemSpec)

        rootGridHeaderView = view.findViewById(R.id.root_grid_header_view)

        // isFocusable is false, so focus lands on the grid's items rather than the container.
        rootGridView = view.findViewById<CustomVerticalGridView>(R.id.root_grid_view).apply {
            isFocusable = false
            setListener(focusSearchListener)
        }

        subView = view.findViewById(R.id.event_sub_view)

        (activity as SportsActivity).apply {
            updateLeagueInfo(false, false)
        }

        return view
    }

    /**
     * Initialized at construction, before any view exists. CompetitionFocusListener stores only
     * the reference and reads the fragment's views when focus moves.
     */
    private val focusListener = CompetitionFocusListener(this)

    /**
     * Both listeners are added before requestMainRounds, so a result for the request has a
     * receiver. The contains checks prevent a second registration when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val provider = viewModel.individualSportsProvider
        if (!provider.listeners.contains(seasonListener)) {
            provider.listeners.add(seasonListener)
        }

        val apiClient = SportsCache.sportsListeners
        val sportsListener = provider.sportsListener
        if (apiClient.resultListeners.contains(sportsListener)) {
            MClog.e("IndividualSports", "resultListeners registerListener fail (already listener) - l: $sportsListener")
        } else {
            apiClient.resultListeners.add(sportsListener)
        }

        // Reads the provider's current competition, which exists before onSeasonUpdated supplies
        // competitionItem.
        val currentCompetition = viewModel.individualSportsProvider.competition
        apiClient.requestMainRounds(
            currentCompetition.sportsType,
            currentCompetition.seasonId,
            currentCompetition.status != IndividualSportsManager.RoundStatus.UPCOMING // check schedule data when competition is already started
        )
    }

    /**
     * Behavior depends on the first child fragment. With none, or with the countdown fragment, it
     * moves focus from the ranking grid up to a visible round selector and returns requestFocus's
     * result. For the search fragments it also moves focus from subView or the alarm button back
     * to the selector; a ChannelSearchedFragment instead delegates to handleBackPress. Every
     * unmatched case returns false.
     */
    override fun isEnabled(): Boolean {
        return when (val activeFragment = childFragmentManager.fragments.firstOrNull()) {
            null -> {
                if (rootGridView.hasFocus()) {
                    if (roundGridView.visibility == View.VISIBLE) {
                        roundGridView.requestFocus()
                    } else {
                        false
                    }
                } else {
                    false
                }
            }

            this, is SportsCountDownFragment -> {
                if (rootGridView.hasFocus()) {
                    if (roundGridView.visibility == View.VISIBLE) {
                        roundGridView.requestFocus()
                    } else {
                        false
                    }
                } else {
                    false
                }
            }

            is LoadingFragment -> {
                primaryContentFragment.handleBackPress()
            }

            is BroadCasterSearchFragment, is ChannelSearchedFragment -> {
                if (rootGridView.hasFocus() && roundGridView.visibility == View.VISIBLE) {
                    roundGridView.requestFocus()
                } else if (subView.hasFocus()) {
                    if (activeFragment is ChannelSearchedFragment) {
                        primaryContentFragment.handleBackPress()
                    } else {
                        roundGridView.requestFocus()
                    }
                } else if (roundStartedYetView.visibility == View.VISIBLE) {
                    if (roundStartedYetAlarmBtn.hasFocus()) {
                        roundGridView.requestFocus()
                    } else {
                        false
                    }
                } else {
                    false
                }
            }

            else -> false
        }
    }

    /**
     * UP from the grid itself leaves the grid only when its selected position is 0 or -1. Example:
     * at position 3 the current view is returned, so focus stays. The target is the round selector
     * when visible, otherwise the activity's title container.
     */
    override fun resolveFocusSearch(parent: View?, focused: View, direction: Int): View {
        return if (parent == focused && direction == View.FOCUS_UP) {
            if (rootGridView.getSelectedPosition() <= 0) {
                val nextFocus = if (roundGridView.visibility == View.VISIBLE) {
                    roundGridView
                } else {
                    (requireActivity() as SportsActivity).titleContainer
                }
                nextFocus
            } else {
                focused
            }
        } else {
            focused
        }
    }

    /**
     * Requires competitionItem to be set. For END, the TaskRunnable is posted to rootGridView, so
     * it runs later on the UI thread rather than inside this call.
     */
    override fun showContent() {
        super.showContent()
        if (competitionItem.status == IndividualSportsManager.RoundStatus.END) {
            rootGridView.post(TaskRunnable(this, 1))
        }
        rootGridHeaderView.visibility = View.VISIBLE
    }

    /**
     * Adds a single full-width header cell with 24 px left padding. Removing CENTER_IN_PARENT lets
     * the text sit at the start instead of the center.
     */
    private fun addScoreHeader(text : String) {
        val scoreItemView = LayoutInflater.from(requireContext()).inflate(R.layout.sports_quarter_score_item, rootGridHeaderView, false)
        scoreItemView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        scoreItemView.setPadding(24, 0, 0, 0)
        scoreItemView.isFocusable = false

        val valueTextView : TextView = scoreItemView.findViewById(R.id.quarter_score_value)
        valueTextView.text = text
        valueTextView.setTextColor(scoreItemView.resources.getColor(R.color.common_text_desc, null))
        (valueTextView.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT)

        rootGridHeaderView.addView(scoreItemView)
    }

    /**
     * Appends one cell per column. Each cell has width 0 and the column's weight, so cells split
     * the header's width in proportion: weights 1 and 3 give 25% and 75%. Callers must clear the
     * header first when rebuilding it.
     */
    private fun addScoreHeaders(columns : List<Competition.RankingItem>) {

        for (column in columns) {
            val scoreItemView = LayoutInflater.from(requireContext()).inflate(R.layout.sports_quarter_score_item, rootGridHeaderView, false)
            scoreItemView.layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                column.weight
            )
            scoreItemView.isFocusable = false

            val valueTextView: TextView = scoreItemView.findViewById(R.id.quarter_score_value)
            valueTextView.text = column.title
            valueTextView.setTextColor(scoreItemView.resources.getColor(R.color.common_text_desc, null))
            // Only the name-like columns (DRIVER, CAR, PLAYER) are start-aligned; all other header
            // cells stay centered.
            if (column == MotorSports.MotorColumn.DRIVER || column == MotorSports.MotorColumn.CAR || column == PlaylistServer.GolfColumn.PLAYER) {
                (valueTextView.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT)
            }

            rootGridHeaderView.addView(scoreItemView)
        }
    }

    /**
     * Appends one entry per round, titled by its stage and selected when it is the recent round,
     * then selects the first selected entry. Example: rounds [R1, R2 recent, R3] give position 1.
     * If no round is recent, indexOfFirst returns -1.
     */
    private fun setRoundItems(roundItems : ArrayList<IndividualSportsManager.RoundItem>) {
        val adapter = roundGridView.adapter as GridAdapter
        val items = adapter.items
        for (item in roundItems) {
            items.add(SportsViewModel.CategoryItem(item.nameType.title, item, item.isRecentRound))
        }

        val selectedIndex = adapter.items.indexOfFirst { item -> (item as SportsViewModel.CategoryItem).selected }
        roundGridView.setSelectedPosition(selectedIndex)
    }

    /**
     * Hiding the round selector means golf has no selector, so upward focus from the grid goes to
     * the title container.
     */
    private fun showGolfDetails(it: IndividualSportsManager.CompetitionItem) {
        golfFedexPts.text = it.fedexWinPoints
        golfPurse.text = it.prizePool
        golfWinner.text = it.winnerShare
        golfAdditionalInfo.visibility = View.VISIBLE

        roundGridView.visibility = View.GONE

        competitionDescSmall.visibility = View.VISIBLE
        competitionDescSmall.text = it.description
    }

    /**
     * Racing shows "start - end time" using the hour-minute formatter for the end. Golf passes the
     * start date into a localized string. isRacing here comes from viewModel.currentSports, not
     * competitionItem.
     */
    private fun showRoundStartDate(round: IndividualSportsManager.RoundItem) {
        roundStartDateContainer.visibility = View.VISIBLE
        roundStartDate.text = run {
            val isRacing = viewModel.currentSports.sportsType == SportsType.MOTOR_SPORTS
            val df = SportsViewModel.createDateTimeFormatter(requireContext(), true, isRacing)
            val startDate : String = df.format(round.startTimeMs)
            (if (isRacing) {
                "$startDate - " + SportsViewModel.createHourMinuteFormatter(requireContext()).format(round.endTimeMs)
            } else {
                (getString(tv.solvinia.settings.R.string.game_day_local_time, startDate))
            })
        }

        // UPCOMING hides the status icon; LIVE shows the live icon; any other status shows the
        // finished icon.
        when (round.status) {
            IndividualSportsManager.RankingStatus.UPCOMING -> {
                roundStatusView.visibility = View.GONE
            }
            else -> {
                roundStatusView.visibility = View.VISIBLE
                roundStatusView.setImageResource(if (round.status == IndividualSportsManager.RankingStatus.LIVE) R.drawable.ic_golf_live else R.drawable.ic_golf_finish)
            }
        }
    }

    /**
     * Switches to the layout with a side panel. LayoutParams margins and padding are in pixels, so
     * these numbers are raw px. The header's top margin is 19 when the date row is visible and 48
     * otherwise.
     */
    private fun showSubContent(sportsType: SportsType, endTimeMs: Long) {
        subView.visibility = View.VISIBLE
        competitionDesc.visibility = View.GONE

        (competitionInfo.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, 145, 0, 0)
        }.run {
            competitionInfo.setLayoutParams(this)
        }

        (roundGridView.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 40, 0, 0)
        (roundGridView.layoutParams as RelativeLayout.LayoutParams).run {
            roundGridView.setLayoutParams(this)
        }

        (rootGridHeaderView.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, if (roundStartDateContainer.visibility == View.VISIBLE) 19 else 48, 0, 8)
        }.run {
            rootGridHeaderView.setLayoutParams(this)
        }

        (circuitImage.layoutParams as RelativeLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }.run {
            circuitImage.setLayoutParams(this)
        }

        competitionTitle.textSize = 28F

        // Shows primaryContentFragment when isUpcomingSoon is true for this sport and time,
        // otherwise the countdown fragment, replacing whatever is in event_sub_view.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.event_sub_view,
                if (SportsViewModel.DateFormatter.isUpcomingSoon(sportsType, endTimeMs)) primaryContentFragment else secondaryContentFragment,
                "CompetitionFragment")
        }.commit()

        contentView.setPadding(56, 0, 56, 0)
    }

    /**
     * Removes or adds the alarm keyed by roundId.toInt(), then flips isAlarm in both cases. The
     * alarm button image is not changed here; showRoundGrid sets it from isAlarm.
     */
    fun toggleRoundAlarm(round: IndividualSportsManager.RoundItem) {
        if (round.isAlarm) {
            SportsAlarmManager.removeAlarm(round.roundId.toInt())
        } else {
            // Reads the lateinit property once into a local, which must already be assigned.
            val competitionItem = competitionItem
            val service : SportsAlarmService = SportsAlarmManager.service

            val alarmItem = SportsAlarmEntity(
                round.roundId.toInt(),
                competitionItem.seasonId,
                "",
                round.startTimeMs,
                "",
                "",
                "",
                "",
                "",
                "",
                competitionItem.venue ?: "",
                round.nameType.logo,
                competitionItem.eventInfoTitle,
                competitionItem.eventInfoDesc,
                "",
                competitionItem.sportsType.sportsKey
            )

            service.addAlarm(SportsAlarmService.SportsAlarmItem(alarmItem))
            service.handler.sendMessage(
                service.handler.obtainMessage(2002, alarmItem))
        }

        round.isAlarm = !round.isAlarm
    }

    /**
     * Shows either the "not started" panel or the round's rankings, then rebuilds the header
     * columns. Racing uses a narrow set (isSmallColumn, LIVE) or a wide set; golf adds a column
     * for the current round, plus THRU while it is live.
     */
    private fun showRoundGrid(showingRound: IndividualSportsManager.RoundItem, isSmallColumn : Boolean) {
        val isRacing = competitionItem.sportsType == SportsType.MOTOR_SPORTS
        val entries = showingRound.rankingItems

        if (showingRound.status == IndividualSportsManager.RankingStatus.UPCOMING) {
            rootGridView.visibility = View.GONE
            roundStartedYetView.visibility = View.VISIBLE

            if (isRacing) {
                roundStartedYetAlarmBtn.alarmImage.setImageResource(if (showingRound.isAlarm) R.drawable.ic_sports_alarm_set else R.drawable.ic_sports_alarm_unset)
            }
        } else {
            rootGridView.visibility = View.VISIBLE
            rootGridView.setSelectedPosition(0)
            roundStartedYetView.visibility = View.GONE

            // Cast requires rootGridView's adapter to already be a GridAdapter, so this must run
            // after the status branch sets the adapter.
            val adapter = rootGridView.getAdapter() as GridAdapter
            adapter.replaceItems(entries)
        }

        val columns : List<Competition.RankingItem> =
            if (isRacing) {

                // True when any entry has non-blank teams; every entry must be a
                // MotorSportsRoundRanking for the cast.
                val hasTeamNo = (entries.firstOrNull { item -> StringUtils.isNotBlank((item as MotorSports.MotorSportsRoundRanking).teams) }) != null
                // Narrow widths add up the same either way: 104+16+380+120+204+120 = 944 with
                // POINTS, and 104+16+404+160+260 = 944 without it.
                if (isSmallColumn) {
                    MotorSports.MotorColumn.POS.width = 104F
                    MotorSports.MotorColumn.SPACE.width = 16F
                    MotorSports.MotorColumn.POINTS.width = 120F
                    if (hasTeamNo) {
                        MotorSports.MotorColumn.DRIVER.width = 380F
                        MotorSports.MotorColumn.LAP.width = 120F
                        MotorSports.MotorColumn.TIME_RET.width = 204F
                        listOf<Competition.RankingItem>(
                            MotorSports.MotorColumn.POS,
                            MotorSports.MotorColumn.SPACE,
                            MotorSports.MotorColumn.DRIVER,
                            MotorSports.MotorColumn.LAP,
                            MotorSports.MotorColumn.TIME_RET,
                            MotorSports.MotorColumn.POINTS
                        )
                    } else {
                        MotorSports.MotorColumn.DRIVER.width = 404F
                        MotorSports.MotorColumn.LAP.width = 160F
                        MotorSports.MotorColumn.TIME_RET.width = 260F
                        listOf<Competition.RankingItem>(
                            MotorSports.MotorColumn.POS,
                            MotorSports.MotorColumn.SPACE,
                            MotorSports.MotorColumn.DRIVER,
                            MotorSports.MotorColumn.LAP,
                            MotorSports.MotorColumn.TIME_RET
                        )
                    }
                } else {
                    // The wide layout sets these six widths (1088 in total); NO and CAR keep
                    // whatever width they already have.
                    MotorSports.MotorColumn.POS.width = 128F
                    MotorSports.MotorColumn.SPACE.width = 48F
                    MotorSports.MotorColumn.DRIVER.width = 380F
                    MotorSports.MotorColumn.LAP.width = 160F
                    MotorSports.MotorColumn.TIME_RET.width = 212F
                    MotorSports.MotorColumn.POINTS.width = 160F
                    if (hasTeamNo) {
                        listOf<Competition.RankingItem>(
                            MotorSports.MotorColumn.POS,
                            MotorSports.MotorColumn.NO,
                            MotorSports.MotorColumn.SPACE,
                            MotorSports.MotorColumn.DRIVER,
                            MotorSports.MotorColumn.CAR,
                            MotorSports.MotorColumn.LAP,
                            MotorSports.MotorColumn.TIME_RET,
                            MotorSports.MotorColumn.POINTS
                        )
                    } else {
                        listOf<Competition.RankingItem>(
                            MotorSports.MotorColumn.POS,
                            MotorSports.MotorColumn.NO,
                            MotorSports.MotorColumn.SPACE,
                            MotorSports.MotorColumn.DRIVER,
                            MotorSports.MotorColumn.CAR,
                            MotorSports.MotorColumn.LAP,
                            MotorSports.MotorColumn.TIME_RET
                        )
                    }
                }
            } else {
                val isOn = (showingRound.status == IndividualSportsManager.RankingStatus.LIVE)
                val currentStage = showingRound.nameType

                val columns = mutableListOf(PlaylistServer.GolfColumn.POS, PlaylistServer.GolfColumn.SPACE, PlaylistServer.GolfColumn.PLAYER).run {
                    // e.g) if it is Round 1 stage => PlaylistServer.GolfColumn.R1
                    val roundColumn = when (currentStage) {
                        RoundStage.ROUND_1 -> PlaylistServer.GolfColumn.R1
                        RoundStage.ROUND_2 -> PlaylistServer.GolfColumn.R2
                        RoundStage.ROUND_3 -> PlaylistServer.GolfColumn.R3
                        RoundStage.ROUND_4 -> PlaylistServer.GolfColumn.R4
                        else -> PlaylistServer.GolfColumn.R1
                    }.apply {
                        prepare()
                    }
                    add(roundColumn)

                    // new column set for round is on going
                    if (isOn) {
                        // PLAYER gives up 160 px for the THRU column while the round is live: 342
                        // here against 502 otherwise.
                        PlaylistServer.GolfColumn.PLAYER.width = 342F
                        add(PlaylistServer.GolfColumn.THRU)
                    } else {
                        PlaylistServer.GolfColumn.PLAYER.width = 502F
                    }

                    PlaylistServer.GolfColumn.TOTAL.width = 160F
                    add(PlaylistServer.GolfColumn.TOTAL)

                    // make it as a list type
                    toList()
                }

                columns
            }

        addScoreHeaders(columns)

    }

    /**
     * Inserts "Circuit" unselected at index 0, which shifts existing entries by one, so the
     * selection is found again. Example: [R1, R2*] becomes [Circuit, R1, R2*] at position 2. With
     * the schedule option, a selected race-week entry is appended, giving position 1 in END.
     */
    private fun addCircuitOption(roundCircuitImg: String, isNeedScheduleOption: Boolean) {

        val adapter = roundGridView.adapter as GridAdapter
        val item = adapter.items
        item.add(0, SportsViewModel.CategoryItem("Circuit", RoundType.CIRCUIT,false))
        if (isNeedScheduleOption) {
            item.add(SportsViewModel.CategoryItem(resources.getString(R.string.race_week), RoundType.RACE_WEEK,true))
        }

        val selectedIndex = adapter.items.indexOfFirst { item -> (item as SportsViewModel.CategoryItem).selected }
        roundGridView.setSelectedPosition(selectedIndex)

        // Both outcomes hide the spinner; success applies the circuit background, and failure
        // shows the fail container with the error background.
        circuitImage.loadImage(roundCircuitImg, callback = {
            circuitLoading.visibility = View.GONE
            it.setBackgroundResource(R.drawable.bg_sports_circuit)
        }, error = {
            circuitLoading.visibility = View.GONE
            circuitLoadFail.visibility = View.VISIBLE
            it.setBackgroundResource(R.drawable.ic_circuit_error_bg)
        })
    }

}
