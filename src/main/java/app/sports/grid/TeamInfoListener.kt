/*
 * Fills a team info screen once the repository reports a team, or shows a failure view when it
 * reports an error. Each callback first detaches this listener from the view model, then does its
 * UI work in the fragment's coroutine scope. A team update sets the name, description and
 * establishment texts and appends one grid row each for previous matches and fixtures. It also
 * queues in the fragment's item list the matches that have already started and are not over, and
 * requests detail for each of them, or shows the content at once when there are none.
 */
package app.sports.grid

import app.net.error.ApiError
import app.sports2.BaseItemAdapter
import app.sports2.GridItemSpec
import app.sports2.SportsRepository
import app.sports2.VerticalGridItem
import football.MatchStatus
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R

class TeamInfoListener(private val fragment: TeamInfoFragment) : SportsRepository.MatchCallback {

    override fun onTeamUpdate(team: SportsRepository.Team) {
        // The listener removes itself before any UI work is queued, the same as onMatchUpdate
        // does.
        fragment.viewModel.removeTeamSportsListener(this)
        fragment.scope.launch {
            fragment.teamNameView.text = team.name

            // The nickname is appended only when it is present and not blank
            val desc = if (team.nickName?.isBlank() == false) {
                // Produces venue, then the dot_group_name separator string, then the nickname;
                // formatting with "%s" returns that built string unchanged.
                String.format("%s", buildString {
                    append(team.venue)
                    append(fragment.resources.getString(tv.solvinia.settings.R.string.dot_group_name))
                    append(team.nickName)
                })
            } else {
                team.venue
            }
            fragment.teamDescView.text = desc
            fragment.teamEstablishmentView.text =
                fragment.resources.getString(R.string.sports_establishment, team.establishment)

            // Rows are appended straight to the adapter's own list, and the adapter is notified
            // once, after both sections.
            val adapter = fragment.rootGridView.adapter as BaseItemAdapter
            val items = adapter.items

            if (team.previousMatches.isNotEmpty()) {
                team.previousMatches.forEach {
                    val now = System.currentTimeMillis()
                    // A match started a minute ago with any status other than Ended is queued for
                    // a detail load; a future match or an ended one is not.
                    if (it.status !is MatchStatus.Ended && it.startTimeMs < now) {
                        fragment.items.add(it)
                    }
                }

                val name = fragment.resources.getString(R.string.previous_matches)
                val itemAdapter = GridItemSpec(
                    7,
                    team.previousMatches,
                ).apply {
                    listener = MatchClickListener(fragment)
                }

                // The row's title is the previous_matches string and its content is the whole
                // previousMatches list, not only the queued ones.
                items.add(VerticalGridItem.BaseGridItem(name, itemAdapter, null))
            }

            if (team.fixtureMatches.isNotEmpty()) {
                team.fixtureMatches.forEach {
                    val status = it.status
                    // Only scheduled or live fixtures whose start time has passed are queued; a
                    // scheduled fixture starting tomorrow just appears in the grid.
                    if (status is MatchStatus.Scheduled || status.isLive()) {
                        val now = System.currentTimeMillis()
                        if (it.startTimeMs < now) {
                            fragment.items.add(it)
                        }
                    }
                }

                val name = fragment.resources.getString(R.string.fixtures)
                val itemAdapter = GridItemSpec(
                    7,
                    team.fixtureMatches,
                ).apply {
                    listener = MatchClickListener(fragment)
                }

                items.add(VerticalGridItem.BaseGridItem(name, itemAdapter, null))
            }
            (fragment.rootGridView.adapter as BaseItemAdapter).apply {
                // Reports the whole list as inserted from position 0; with both sections and an
                // empty list beforehand, that is a range of 2.
                notifyItemRangeInserted(0, items.size)
            }

            if (fragment.items.isNotEmpty()) {
                fragment.items.forEach {
                    val isScheduled =
                        it.status.isLive() || it.status is MatchStatus.Scheduled
                    // isScheduled is true for live or scheduled matches and false for every other
                    // status, including previous matches that are neither.
                    fragment.viewModel.loadMatchDetail(it.matchId, it.competitionId, isScheduled)
                }
            } else {
                // With no started, unfinished matches there is nothing to load, so the content is
                // shown straight away.
                fragment.showContent()
            }
        }
    }

    override fun onMatchUpdate(teamId: String, error: ApiError?) {
        fragment.viewModel.removeTeamSportsListener(this)
        fragment.scope.launch {
            // teamId and error are not used; every failure shows the default load-fail view.
            fragment.showLoadFailViewWithDefault()
        }
    }
}
