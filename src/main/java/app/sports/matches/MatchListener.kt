/*
 * Handles the single-match load for the match detail screen and decides what the fragment shows.
 * Each callback unregisters this listener from the view model first. A failure shows the default
 * fail view, and a success launches a coroutine on the fragment's scope. An upcoming match is
 * passed on to head-to-head loading. Any other match is laid out by the ordinal of its sports
 * type: ordinals 1 and 7 build a team-stats grid, and every other ordinal binds quarter scores,
 * with extra pitcher or scorer rows for ordinals 2, 3 and 5.
 */
package app.sports.matches

import android.view.View
import app.screen.Logger
import app.sports2.SportsRepository
import app.net.error.ApiError
import football.MatchStatus
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.molprovider.sports.SportsType

class MatchListener(
    private val fragment: MatchDetailFragment
) : MatchesManager.MatchListener {
    override fun onMatchFail(matchId: String, error: ApiError) {
        // Removing the listener before showing the fail view means a later result for the same
        // registration is not delivered here.
        fragment.viewModel.removeMatchesListener(this)
        Logger.logInfo("MatchDetailFragment", "onMatchFail $matchId")

        fragment.showLoadFailViewWithDefault()
    }

    override fun onMatchSuccess(matchId: String, matchData: SportsRepository.LiveMatch) {
        fragment.viewModel.removeMatchesListener(this)
        Logger.logInfo("MatchDetailFragment", "onMatchSuccess $matchId, ${matchData.status}")

        fragment.scope.launch {
            // Only an Upcoming status goes to head-to-head. Any other status, including Finished,
            // is laid out from the match's own stats and incidents.
            if (matchData.status is MatchStatus.Upcoming) {
                fragment.subscribeHead2Head(matchId)
            } else {
                val sportsType = matchData.sportsType
                val stats = matchData.stats
                val scores = matchData.incidents
                val matchStatus = matchData.status

                // branches by SportsType ordinal
                when (sportsType.ordinal) {
                    1 -> {
                        fragment.bindMatchInfo(matchData, true)

                        // Any status other than Finished makes this flag true.
                        val alwaysShown = matchStatus !is MatchStatus.Finished
                        val gridAdapter = TeamStatsGridAdapter(alwaysShown)
                        fragment.setGridAdapter(gridAdapter)

                        // Each incident becomes one scorer row. The first argument is named isHome
                        // but holds the credited team's id, not a boolean.
                        val scorerList = arrayListOf<ScorerGridAdapter.ScorerItem>()
                        val homeId = matchData.getDisplayHome().id
                        val awayId = matchData.getDisplayAway().id

                        scores.forEach {
                            val isOwnGoal = "own_goal" == it.type
                            // an own goal is credited to the other team
                            val isHome = if (if (homeId == it.teamId) !isOwnGoal else isOwnGoal) {
                                homeId
                            } else {
                                awayId
                            }
                            val extraTime = it.extraTime
                            // For example, minute "45" with extra time "2" gives "45 + 2'", and an
                            // empty extra time gives "45'".
                            val time = if (extraTime.isNotEmpty()) "${it.minute} + $extraTime" else it.minute
                            val minute = String.format("$time'")
                            var typeCode = SportsUtils.scorerTypeCode(it.type)
                            // In this branch, a scorer type code of 2 is stored as 1. Every other
                            // code passes through unchanged.
                            if (typeCode == 2) {
                                typeCode = 1
                            }
                            scorerList.add(
                                ScorerGridAdapter.ScorerItem(
                                    isHome,
                                    it.playerName,
                                    minute,
                                    typeCode
                                )
                            )
                        }


                        // Scorers are appended before the stats are added to the grid adapter, so
                        // both are in place when showContent is called.
                        fragment.appendScorers(scorerList, matchData)

                        // The cast relies on the adapter just installed by setGridAdapter being a
                        // GridAdapter. Any other adapter throws ClassCastException here.
                        val adapter = fragment.rootGridView.adapter as GridAdapter
                        adapter.items.addAll(stats)
                        fragment.showContent()
                        // Scroll syncing starts only after the content is visible. A null helper
                        // skips it.
                        fragment.scrollSyncHelper?.start()
                    }

                    // Same stats grid as ordinal 1, but match info is bound with false, and no
                    // scorer rows or scroll sync are set up.
                    7 -> {
                        fragment.bindMatchInfo(matchData, false)

                        val alwaysShown = matchStatus !is MatchStatus.Finished
                        val gridAdapter = TeamStatsGridAdapter(alwaysShown)
                        fragment.setGridAdapter(gridAdapter)

                        val adapter = fragment.rootGridView.adapter as GridAdapter
                        adapter.items.addAll(stats)
                        fragment.showContent()
                    }

                    else -> {
                        // Every ordinal other than 1 and 7 binds quarter scores. Ordinals other
                        // than 2, 3 and 5 stop here.
                        fragment.bindQuarterScores(matchData)

                        when (sportsType.ordinal) {
                            2 -> {
                                val pitchers = matchData.players

                                // isAway is true only when the row's team id equals the displayed
                                // away team id. Otherwise the row is treated as home.
                                pitchers.forEach { data ->
                                    val isAway = matchData.getDisplayAway().id == data.teamId
                                    when (data) {
                                        is BaseballScoreAdapter.PitcherRow -> {
                                            // Checks run in win, lose, save order, so a row with
                                            // several flags fills only the first matching view. A
                                            // PitcherRow with no flag goes to the live-player
                                            // display like any other row.
                                            when {
                                                data.isWin -> {
                                                    fragment.winningPitcherView.setTypeAndItem(
                                                        fragment.resources.getString(R.string.win),
                                                        data
                                                    )
                                                    fragment.winningPitcherView.visibility = View.VISIBLE
                                                }

                                                data.isLose -> {
                                                    fragment.losingPitcherView.setTypeAndItem(
                                                        fragment.resources.getString(R.string.lose),
                                                        data
                                                    )
                                                    fragment.losingPitcherView.visibility = View.VISIBLE
                                                }

                                                data.isSave -> {
                                                    fragment.savePitcherView.setTypeAndItem(
                                                        fragment.resources.getString(R.string.save),
                                                        data
                                                    )
                                                    fragment.savePitcherView.visibility = View.VISIBLE
                                                }

                                                else -> {
                                                    fragment.showLivePlayer(data, isAway)
                                                }
                                            }
                                        }

                                        else -> {
                                            fragment.showLivePlayer(data, isAway)
                                        }
                                    }
                                }
                            }

                            3, 5 -> {
                                val scorerList = arrayListOf<ScorerGridAdapter.ScorerItem>()
                                val homeId = matchData.getDisplayHome().id
                                val awayId = matchData.getDisplayAway().id

                                scores.forEach {
                                    // Unlike ordinal 1, there is no own-goal swap here. Any team
                                    // id other than home is credited to the away id.
                                    val isHome = if (homeId == it.teamId) homeId else awayId

                                    // The minute is taken modulo 20 and zero-padded, as is the
                                    // second. For example, period "ice_p2s", minute "27" and
                                    // second "5" give "2P  07:05". A minute that is not an integer
                                    // throws NumberFormatException.
                                    val minute = if (sportsType == SportsType.ICE_HOCKEY) {
                                        val round = when (it.period) {
                                            "ice_p1s" -> "1P  "
                                            "ice_p2s" -> "2P  "
                                            "ice_p3s" -> "3P  "
                                            else -> "OT  "
                                        }
                                        "$round${(it.minute.toInt() % 20).toString().padStart(2, '0')}:${it.second.padStart(2, '0')}"
                                    } else {
                                        // Same layout, but with quarters and modulo 15. For
                                        // example, "amf_p3s" with minute "32" and second "10"
                                        // gives "3Q  02:10". Any unlisted period becomes "OT  ".
                                        val round = when (it.period) {
                                            "amf_p1s" -> "1Q  "
                                            "amf_p2s" -> "2Q  "
                                            "amf_p3s" -> "3Q  "
                                            "amf_p4s" -> "4Q  "
                                            else -> "OT  "
                                        }
                                        "$round${(it.minute.toInt() % 15).toString().padStart(2, '0')}:${it.second.padStart(2, '0')}"
                                    }

                                    // This branch keeps the type code exactly as scorerTypeCode
                                    // returns it, with no 2-to-1 remap.
                                    val typeCode = SportsUtils.scorerTypeCode(it.type)

                                    scorerList.add(
                                        ScorerGridAdapter.ScorerItem(
                                            isHome,
                                            it.playerName,
                                            minute,
                                            typeCode
                                        )
                                    )
                                }

                                fragment.appendScorers(
                                    scorerList, matchData
                                )

                                // As in ordinal 1, scroll syncing starts only after the scorer
                                // rows are appended.
                                fragment.scrollSyncHelper?.start()
                            }
                        }
                    }
                }
            }
        }
    }
}
