/*
 * Builds the league screen as a vertical grid of rows and sends long-presses on its tiles to other
 * screens through SportsActivity.replaceFragment. The first row is always the discover row of
 * action tiles, picked by sports type. After it come either one teams row for team sports or one
 * row per competition group. onViewCreated registers a season listener with the view model, which
 * swaps these lower rows, and onDestroyView removes it. The favorite icon is kept on the shared
 * PropertyType.FAV constant, so the value set by one fragment instance is still there for the next
 * one.
 */
package app.sports.grid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.sports.StatisticsFragment
import app.sports.tour.CompetitionFragment
import app.sports.tour.GolfRankingFragment
import app.sports.tour.RacingStandingsFragment
import app.sports.tour.SportsTourSeasonFragment
import app.sports2.BaseGridFragment
import app.sports2.BaseItemAdapter
import app.sports2.GridItemSpec
import app.sports2.IndividualSportsManager
import app.sports2.VerticalGridItem
import schedule.ScheduleFragment
import standings.StandingsFragment
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.league.GridItemViewProperty
import tv.solvinia.molprovider.sports.SportsType

class LeagueFragment : BaseGridFragment() {

    /**
     * Assumes rootGridView already holds the VerticalGridItem adapter built in onCreateView, which
     * holds while the listener is registered between onViewCreated and onDestroyView.
     */
    private val listener = object : SportsViewModel.SeasonChangeListener {
        override fun onSeasonChanged() {
            val adapter = (rootGridView.adapter as VerticalGridItem)
            if (viewModel.currentSports.sportsType.hasTeams) {
                // The teams row is always the last row for team sports
                val item = createTeamsItem()
                // Relies on onCreateView adding the teams row after the discover row, so for team
                // sports the last index is always the teams row and only that row is replaced.
                val index = adapter.items.lastIndex
                adapter.items[index] = item
                adapter.notifyItemChanged(index)
            } else {
                with (adapter.items) {
                    // Keeps only the row whose title equals the discover string and drops every
                    // old competition row; the cast expects every row to be a BaseGridItem.
                    removeIf { (it as VerticalGridItem.BaseGridItem).title != resources.getString(R.string.discover) }
                    addAll(viewModel.competitionInfoRows.map { createCompetitionItem(it) })
                    // Uses a full refresh because the number of rows can change.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val root = inflater.inflate(R.layout.fragment_vertical_grid, container, false)
        val rootGridView = root.findViewById<CustomVerticalGridView>(R.id.root_grid_view).apply {
            adapter = VerticalGridItem(
                items = mutableListOf(
                    VerticalGridItem.BaseGridItem(
                        title = resources.getString(R.string.discover),
                        adapter = GridItemSpec(
                            columnCount = 8,
                            items = mutableListOf<PropertyType>().apply {
                                // For example, a team sport gets SCHEDULE, STANDING, STATISTIC,
                                // YOUTUBE and FAV (five tiles in eight columns), motor sports get
                                // RACE_RESULTS, STANDING, YOUTUBE and FAV, and every other type
                                // gets RESULTS, RANKINGS, YOUTUBE and FAV.
                                val sportsType = viewModel.currentSports.sportsType
                                if (sportsType.hasTeams) {
                                    add(PropertyType.SCHEDULE)
                                    add(PropertyType.STANDING)
                                    add(PropertyType.STATISTIC)
                                } else if (sportsType == SportsType.MOTOR_SPORTS) {
                                    add(PropertyType.RACE_RESULTS)
                                    add(PropertyType.STANDING)
                                } else {
                                    add(PropertyType.RESULTS)
                                    add(PropertyType.RANKINGS)
                                }

                                add(PropertyType.YOUTUBE)

                                // requireNotNull throws if no league is selected. The star stored
                                // on the shared FAV constant is reset from the league's favorite
                                // flag before the tile is added.
                                val favLeague =
                                    if (requireNotNull(viewModel.selectedLeague).league.isFavorite) {
                                        R.drawable.ic_star_fill_focused
                                    } else {
                                        R.drawable.selectable_ic_star_stroke
                                    }
                                PropertyType.FAV.iconRes = favLeague
                                add(PropertyType.FAV)
                            }
                        ).apply {
                            // Tiles act only on long-press; selection does nothing.
                            listener = object : BaseItemAdapter.Listener2 {
                                override fun onItemSelected() {}
                                override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                                    when (holder.item as PropertyType) {
                                        PropertyType.YOUTUBE -> {
                                            val sports = requireActivity() as SportsActivity
                                            val leagueId = requireNotNull(viewModel.selectedLeague?.id)
                                            sports.startYouTubeChannel(leagueId, true)
                                        }
                                        PropertyType.FAV -> {
                                            // Changes both the visible image and FAV.iconRes, so a
                                            // grid built later shows the same state as the one on
                                            // screen.
                                            viewModel.selectedLeague?.let { league ->
                                                if (league.league.isFavorite) {
                                                    val imageView =
                                                        (holder.itemView as GridItemViewProperty).imageView
                                                    imageView.setImageResource(R.drawable.selectable_ic_star_stroke)
                                                    PropertyType.FAV.iconRes = R.drawable.selectable_ic_star_stroke
                                                    viewModel.removeFavLeague(league)
                                                } else {
                                                    val imageView =
                                                        (holder.itemView as GridItemViewProperty).imageView
                                                    imageView.setImageResource(R.drawable.ic_star_fill_focused)
                                                    PropertyType.FAV.iconRes = R.drawable.ic_star_fill_focused
                                                    viewModel.addFavLeague(league)
                                                }
                                            }
                                        }
                                        PropertyType.STATISTIC -> {
                                            val leagueId = requireNotNull(viewModel.selectedLeague?.id)
                                            // These three league ids show a "not supported" toast
                                            // and open no statistics screen.
                                            if (leagueId.equals("1003") ||
                                                leagueId.equals("1002") ||
                                                leagueId.equals("4425")) {
                                                Toast.makeText(
                                                    this@LeagueFragment.context,
                                                    R.string.not_supported,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            } else {
                                                val next = StatisticsFragment()
                                                val sports = requireActivity() as SportsActivity
                                                val title =
                                                    resources.getString(requireNotNull((holder.item as PropertyType).titleRes))
                                                sports.replaceFragment(next, this@LeagueFragment, title)
                                            }
                                        }
                                        // Opens the golf rankings screen with an empty title.
                                        PropertyType.RANKINGS -> {
                                            val sports = requireActivity() as SportsActivity
                                            sports.replaceFragment(GolfRankingFragment(), this@LeagueFragment, "")
                                        }
                                        PropertyType.SCHEDULE,
                                        PropertyType.STANDING -> {
                                            // A STANDING tile opens StandingsFragment for team
                                            // sports and RacingStandingsFragment otherwise, which
                                            // here means motor sports, since no other type gets a
                                            // STANDING tile.
                                            val next = if (holder.item == PropertyType.SCHEDULE) {
                                                ScheduleFragment()
                                            } else if (viewModel.currentSports.sportsType.hasTeams) {
                                                StandingsFragment()
                                            } else {
                                                RacingStandingsFragment()
                                            }
                                            val sports = requireActivity() as SportsActivity
                                            val title =
                                                resources.getString(requireNotNull((holder.item as PropertyType).titleRes))
                                            sports.replaceFragment(next, this@LeagueFragment, title)
                                        }
                                        PropertyType.RACE_RESULTS,
                                        PropertyType.RESULTS -> {
                                            val sports = requireActivity() as SportsActivity
                                            sports.replaceFragment(SportsTourSeasonFragment(), this@LeagueFragment, "")
                                        }
                                    }
                                }
                            }
                        }
                    )
                ).apply {
                    // Rows are appended after the discover row, so the discover row stays first.
                    if (viewModel.currentSports.sportsType.hasTeams) {
                        add(createTeamsItem())
                    } else {
                        addAll(viewModel.competitionInfoRows.map { createCompetitionItem(it) })
                    }
                }
            )
            listener = focusSearchListener
        }
        // Stores the view in the base class field, which the season listener and onViewCreated
        // read later.
        this.rootGridView = rootGridView
        (activity as SportsActivity).updateLeagueInfo(true, true)

        return root
    }

    /**
     * Builds the two-column teams row from the selected league, and requireNotNull throws if there
     * is none. A long-press stores the TeamItem as the provider's selected team before
     * TeamInfoFragment opens, so that screen and ClickListener read that team.
     */
    private fun createTeamsItem(): VerticalGridItem.BaseGridItem {
        return VerticalGridItem.BaseGridItem(
            title = resources.getString(R.string.teams),
            adapter = GridItemSpec(
                columnCount = 2,
                items = viewModel.getTeamItemsOf(requireNotNull(viewModel.selectedLeague))
            ).apply {
                listener = object : BaseItemAdapter.Listener2 {
                    override fun onItemSelected() {}
                    override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                        val sports = requireActivity() as SportsActivity
                        viewModel.teamSportsProvider.selectedTeam = holder.item as SportsViewModel.TeamItem
                        sports.replaceFragment(TeamInfoFragment(), this@LeagueFragment, "")
                    }
                }
            }
        )
    }

    /**
     * Resets the league info and drops the season listener, so the view model no longer calls into
     * a grid that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as SportsActivity).updateLeagueInfo(false, false)
        viewModel.seasonChangeListener = null
    }

    /**
     * While hidden, the league info buttons are disabled. When shown again, the league info is
     * refreshed and the buttons are enabled.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val sports = (activity as SportsActivity)
        if (hidden) {
            sports.leagueInfo.setBtnDisable(true)
        } else {
            sports.updateLeagueInfo(true, false)
            sports.leagueInfo.setBtnDisable(false)
        }
    }

    /**
     * Registers the season listener only here, once rootGridView has been set in onCreateView.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        rootGridView.requestFocus()
        viewModel.seasonChangeListener = listener
    }

    /**
     * Builds one competition row whose title comes from the row's string resource. A long-press
     * passes the competition to updateAlarm and then opens CompetitionFragment.
     */
    private fun createCompetitionItem(row: SportsViewModel.CompetitionInfosRow): VerticalGridItem.BaseGridItem {
        val sportsType = viewModel.currentSports.sportsType
        return VerticalGridItem.BaseGridItem(
            title = getString(row.titleRes),
            adapter = SportsGridAdapter(row.competitionInfos, sportsType).apply {
                listener = object : BaseItemAdapter.Listener2 {
                    override fun onItemSelected() {}
                    override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                        val item = (holder.item as SportsViewModel.CompetitionInfo)
                        val sports = requireActivity() as SportsActivity

                        val e = item.endDateTimeMs
                        val now = System.currentTimeMillis()
                        // Status 2 with an end time more than 23 hours ago is reported as 1
                        val seasonStatus = if (item.seasonExtra?.status == 2 && e + 23 * 60 * 60 * 1000L < now) {
                            1
                        } else {
                            2
                        }

                        // Only the season id, sports type, derived status, name and tour info are
                        // filled in; the other strings are empty and the lists are new and empty.
                        viewModel.updateAlarm(
                            IndividualSportsManager.CompetitionItem(
                                item.seasonId,
                                sportsType,
                                seasonStatus,
                                "", "", "", "", "",
                                arrayListOf(),
                                arrayListOf(),
                                item.name,
                                item.tourInfoTitle,
                                item.tourInfoDesc,
                                arrayListOf()
                            )
                        )

                        sports.replaceFragment(CompetitionFragment(), this@LeagueFragment, "")
                    }
                }
            }
        )
    }

    /**
     * Describes the discover tiles. titleRes is null for YOUTUBE and FAV, so their handlers never
     * read it, while iconRes can be changed at run time (only FAV's is).
     */
    enum class PropertyType(
        var iconRes: Int,
        override val titleRes: Int?,
    ) : SportsViewModel.RankedItem {
        RACE_RESULTS (R.drawable.ic_race_result,    R.string.race_results   ),
        RESULTS     (R.drawable.ic_standings,       R.string.results        ),
        SCHEDULE    (R.drawable.ic_calender_schedule, R.string.schedule     ),
        STANDING    (R.drawable.ic_standings,       R.string.standings      ),
        STATISTIC   (R.drawable.ic_statistics,      R.string.stats          ),
        RANKINGS    (R.drawable.ic_rankings,        R.string.rankings       ),
        YOUTUBE     (R.drawable.ic_youtube_logo_mono_focused, null          ),
        FAV         (R.drawable.selectable_ic_star_stroke, null             );

        /**
         * rank follows the current icon, so RESULTS and STANDING have the same rank and FAV's rank
         * changes whenever its star is toggled.
         */
        override val rank get() = iconRes
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
