/*
 * Turns the standings manager's callbacks into updates of a StandingsFragment's views, launching
 * each update in the fragment's scope. Each callback first checks that the result's roundId equals
 * the fragment's selected round, so late answers for a round the user has left do not overwrite
 * the screen. Failures show an auth-specific or default empty view. Grouped rankings build the
 * zone legend, an optional group picker, a grid of the first group and a row of stat-header
 * columns. Cup results fill the grid with matches, and both failures and cup results show the
 * round's date range.
 */
package standings

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.net.error.ApiError
import app.net.error.AuthError
import app.sports.matches.TypedGridAdapter
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.league.standings.ZoneItemView

/**
 * Class to handle responses from an instance of [StandingsManager].
 */
class StandingsListener(private val fragment: StandingsFragment) : StandingsManager.StandingsListener {
    /**
     * The failure view is shown only for the selected round, but the date range is written for any
     * round found in the current season.
     */
    override fun onFailed(roundId: String, error: ApiError) {
        fragment.scope.launch {
            // This cast throws if the current season is not a TeamSportsSeason, so this callback
            // assumes a team-sports season is loaded.
            val season = fragment.viewModel.currentSeason as SportsViewModel.TeamSportsSeason
            val round = season.rounds.find { round ->
                round.roundId == roundId
            }

            // An id missing from the season's rounds leaves every view untouched.
            if (round != null) {
                if (roundId == fragment.selectedRound?.roundId) {
                    // Auth errors get the "no data available yet" texts, and every other error
                    // gets the default failure view.
                    if (error is AuthError) {
                        fragment.showLoadFailView(
                            R.drawable.ic_sports_api_empty,
                            R.string.no_data_available_yet,
                            R.string.sports_data_empty_msg
                        )
                    } else {
                        fragment.showLoadFailViewWithDefault()
                    }
                }

                fragment.roundStartEndDate.text = fragment.formatSeasonRange(round.startTimeMs, round.endTimeMs)
                fragment.roundStartEndDateContainer.isVisible = true
            }
        }
    }

    override fun onRankingSuccess(standings: StandingsManager.GroupedStandings) {
        fragment.scope.launch {
            if (standings.roundId == fragment.selectedRound?.roundId) {
                if (standings.groups.isNotEmpty()) {
                    // With no headers the zone row is hidden; otherwise it is rebuilt from
                    // scratch, so repeated callbacks do not stack old zone items.
                    if (standings.headers.isEmpty()) {
                        fragment.standingsZoneContainer.isVisible = false
                    } else {
                        fragment.standingsZoneContainer.removeAllViews()
                        standings.headers.forEach { titleItem ->
                            val itemView = ZoneItemView(fragment.requireContext(), null, 0).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    // Each zone item sits 40 px from the previous one on its left
                                    // side.
                                    setMargins(40, 0, 0, 0)
                                }
                                setItem(titleItem)
                            }

                            fragment.standingsZoneContainer.addView(itemView)
                            // The container is made visible on every header added, so one header
                            // is enough to show it.
                            fragment.standingsZoneContainer.isVisible = true
                        }
                    }

                    // The group picker appears only for two or more groups. For example, three
                    // groups become three category items, and only the first is flagged (index ==
                    // 0) to match selected position 0.
                    if (standings.groups.size > 1) {
                        (fragment.standingsCategory.adapter as GridAdapter).items.clear()
                        standings.groups.forEachIndexed { index, group ->
                            (fragment.standingsCategory.adapter as GridAdapter).items
                                .add(SportsViewModel.StandingsCategoryItem(group.name, group.rankings, index == 0))
                        }

                        (fragment.standingsCategory.adapter as GridAdapter).notifyDataSetChanged()

                        // With a picker shown the date row is hidden, and focus goes to the picker
                        // rather than the grid.
                        fragment.roundStartEndDateContainer.isVisible = false
                        fragment.standingsCategory.setSelectedPosition(0)
                        fragment.standingsCategory.isVisible = true
                        fragment.standingsCategory.requestFocus()
                    } else {
                        // A single group shows the date range instead of the picker and focuses
                        // the grid.
                        fragment.roundStartEndDate.text =
                            fragment.formatSeasonRange(standings.startTime, standings.endTime)
                        fragment.standingsCategory.isVisible = false
                        fragment.roundStartEndDateContainer.isVisible = true
                        fragment.rootGridView.requestFocus()
                    }

                    // The grid always starts on the first group's rankings, with type 2. Groups is
                    // known to be non-empty here, so first() cannot throw.
                    fragment.rootGridView.adapter =
                        TypedGridAdapter(2, standings.groups.first().rankings)
                    fragment.headerStatsContainer.removeAllViews()

                    // Column titles come from the manager's stat headers, not from this result,
                    // and the row is cleared first so it is not duplicated.
                    fragment.viewModel.teamSportsProvider.standingsMgr.getStatHeaders().forEach { statHeader ->
                        val statTextView =
                            LayoutInflater.from(fragment.context).inflate(
                                R.layout.sports_quarter_score_item,
                                fragment.headerStatsContainer,
                                false
                            )
                                .apply {
                                    // Zero width with weight 1 splits the row evenly. With four
                                    // headers, each column takes a quarter of the width.
                                    layoutParams = LinearLayout.LayoutParams(
                                        0,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        1f
                                    ).apply {
                                        // LayoutParams has no isFocusable, so this sets the
                                        // inflated view's focusability, while gravity belongs to
                                        // the layout params.
                                        isFocusable = false
                                        gravity = Gravity.CENTER
                                    }

                                    findViewById<TextView>(R.id.quarter_score_value).apply {
                                        text = statHeader
                                    }
                                }

                        fragment.headerStatsContainer.addView(statTextView)
                    }
                    fragment.regularSeasonHeader.isVisible = true

                    // Content is revealed only after the grid, headers and picker are in place.
                    fragment.showContent()
                } else {
                    // No groups counts as empty schedule data, and that view is shown without an
                    // error.
                    fragment.showLoadFailView(
                        R.drawable.ic_sports_api_empty,
                        R.string.schedule_empty_msg_title,
                        R.string.sports_data_empty_msg
                    )
                }
            }
        }
    }

    override fun onStandingCupSuccess(standings: StandingsManager.MatchStandings) {
        fragment.scope.launch {
            if (standings.roundId == fragment.selectedRound?.roundId) {
                if (standings.matches.isNotEmpty()) {
                    // Cup matches use grid type 3, unlike the type 2 used for grouped rankings.
                    fragment.rootGridView.adapter = TypedGridAdapter(3, standings.matches)
                    fragment.showContent()
                } else {
                    fragment.showLoadFailView(
                        R.drawable.ic_sports_api_empty,
                        R.string.schedule_empty_msg_title,
                        R.string.sports_data_empty_msg
                    )
                }

                // The date range is shown whether or not there were matches, but only for the
                // selected round.
                fragment.roundStartEndDate.text = fragment.formatSeasonRange(standings.startTime, standings.endTime)
                fragment.roundStartEndDateContainer.isVisible = true
            }
        }
    }
}
