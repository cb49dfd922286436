/*
 * Adapts baseball matches to the shared MatchesManager flow: nine innings columns plus total
 * columns, and extra player rows on top of what the base class builds. buildMatchData first calls
 * super, then appends to that result's players list. For an active match it adds rows for the
 * current pitcher and batter named in the venue data. For a match that is not active but has
 * InProgress status, it adds rows for the winning, losing and save pitchers. Period and total rows
 * put team B first (valueHT) and team A second (valueRT).
 */
package app.sports.matches

import androidx.recyclerview.widget.StatusLabels
import app.di.StringUtils
import app.tracks.MatchStatHelper
import app.sports2.SportsRepository.LiveMatch
import app.sports2.SportsRepository.PlayerInfo
import football.Match
import football.MatchStatus
import football.PlayerFullStats
import kotlinx.coroutines.AppUtils
import pool.MathUtil
import tv.solvinia.mol3.sports.SportsViewModel.BroadCaster as Broadcaster
import tv.solvinia.mol3.sports.SportsViewModel.MatchStatsData
import tv.solvinia.molprovider.sports.SportsType

internal class BaseballScoreAdapter : MatchesManager() {
    override fun getSportsType() = SportsType.BASEBALL

    override fun getPeriodHeaders(): ArrayList<MatchStatsData> {
        return ArrayList<MatchStatsData>().apply {
            (1..9).mapTo(this) {
                MatchStatsData(it.toString(), valueHT = "", valueRT = "", status = 2)
            }

            // One total header for each index that MathUtil.indexRange(3) yields, labelled by
            // StatusLabels.baseballTotalLabel with the same index that buildPeriodScores uses for
            // its total rows.
            for (i in MathUtil.indexRange(3)) {
                add(MatchStatsData(StatusLabels.baseballTotalLabel(i), valueHT = "", valueRT = "", status = 2))
            }
        }
    }

    override fun buildMatchData(
        matchData: Match,
        matchTitle: String,
        competitionId: String,
        matchInfoTitle: String,
        broadcasts: ArrayList<Broadcaster>
    ): LiveMatch {
        val match = super.buildMatchData(
            matchData, matchTitle, competitionId, matchInfoTitle, broadcasts
        )
        val status = matchData.status
        val isInProgress = status.isActive
        val players = matchData.playerStats
        val matchPlayers = match.players

        // An active match with no venue data gets only the rows built by super.
        if (isInProgress) {
            val debugData = matchData.venue ?: return match

            for (player in players) {
                // Any player that is not a PlayerFullStats throws IllegalArgumentException here
                // and stops the whole build.
                require(player is PlayerFullStats)

                // The pitcher check comes first, so a player who matches both the pitcher and the
                // batter id gets only a pitcher row.
                when (debugData.pitcher) {
                    player.peopleId -> {
                        buildPitcherStats(player).let(matchPlayers::add)
                        continue
                    }
                }

                val playerId = player.peopleId
                val batterId = debugData.batter

                // Players who are neither the current pitcher nor the current batter get no row.
                if (playerId != batterId) {
                    continue
                }

                matchPlayers += PlayerRow(
                    player.teamId,
                    player.shortName,
                    playerStats = buildString {
                        append(player.hits.toDoubleOrNull()?.toInt()?.toString())
                        append(" - ")
                        append(player.atBat.toDoubleOrNull()?.toInt()?.toString())
                        append(",  ")
                        append(player.baseOnBalls.toDoubleOrNull()?.toInt()?.toString())
                        append(" BB | ")
                        // substring(1) drops the first character of the formatted average, so if
                        // it is formatted as 0.275 the row shows .275.
                        append(
                            AppUtils.formatLocalized(
                                "%.3f",
                                player.batAverage.toDoubleOrNull() ?: 0.0
                            ).substring(1)
                        )
                        append(" AVG")
                    },
                    playerDetail = MatchStatHelper.getAbbreviation(player.positionType)
                )
            }
        } else if (status is MatchStatus.InProgress) {
            // This branch runs only when the status is not active yet is MatchStatus.InProgress,
            // and it lists only players with a numeric winning, losing or save value.
            for (player in players) {
                require(player is PlayerFullStats)

                // The first numeric field wins: a player with both a winning and a save value is
                // shown only as the starter.
                when {
                    player.winningPitcher.toDoubleOrNull() != null -> buildPitcherStats(
                        player,
                        isStarter = true
                    )
                    player.losingPitcher.toDoubleOrNull() != null -> buildPitcherStats(
                        player,
                        isRelief = true
                    )
                    player.savePitcher.toDoubleOrNull() != null -> buildPitcherStats(
                        player,
                        isSave = true
                    )
                    else -> null
                }?.let(matchPlayers::add)
            }
        }

        return match
    }

    /**
     * Exactly one of the three flags is set by the callers; the active-match path sets none of
     * them.
     */
    private fun buildPitcherStats(
        player: PlayerFullStats,
        isStarter: Boolean = false,
        isRelief: Boolean = false,
        isSave: Boolean = false
    ): PitcherRow {
        return PitcherRow(
            player.teamId,
            player.shortName,
            playerStats = buildString {
                append(AppUtils.formatLocalized("%.1f", player.inningsPitcher.toDoubleOrNull() ?: 0.0))
                append(" IP,  ")
                append(player.runsAllowed.toDoubleOrNull()?.toInt()?.toString() ?: "")
                append(" R,  ")
                append(player.strikeOutsPitched.toDoubleOrNull()?.toInt()?.toString() ?: "")
                append(" K,  ")
                append(player.walks.toDoubleOrNull()?.toInt()?.toString() ?: "")
                append(" BB")
            },
            playerDetail = if (StringUtils.isNotBlank(player.earnedRunsAverage)) {
                AppUtils.formatLocalized("%.2f", player.earnedRunsAverage.toDouble())
            } else {
                AppUtils.formatLocalized("%.2f", 0.0)
            },
            isStarter,
            isRelief,
            isSave
        )
    }

    override fun buildPeriodScores(
        competitionId: String,
        matchData: Match
    ): ArrayList<MatchStatsData> {
        val rows = ArrayList<MatchStatsData>()

        // With no team stats the result is an empty list, even when period scores exist, because
        // the total rows below need those stats.
        if (matchData.teamStats.isNotEmpty()) {
            matchData.periodScores
                .mapIndexedTo(rows) { index, period ->
                    MatchStatsData(
                        (index + 1).toString(),
                        valueHT = period.scoreB,
                        valueRT = period.scoreA,
                        status = 2
                    )
                }

            // Short games are padded to nine innings. Longer ones keep only the last nine rows,
            // which still carry their original labels, so eleven innings show 3 to 11.
            if (rows.size < 9) {
                while (rows.size < 9) {
                    rows += MatchStatsData("${rows.size + 1}", valueHT = "", valueRT = "", status = 2)
                }
            } else {
                repeat(rows.size - 9) {
                    rows.removeAt(0)
                }

                // The X mark applies only to games of nine or more innings; padded games never get
                // it.
                if (matchData.status is MatchStatus.InProgress) {
                    val lastRow = rows.last()

                    if (StringUtils.isBlank(lastRow.valueRT)) {
                        lastRow.valueRT = "X"
                    }
                }
            }

            for (i in MathUtil.indexRange(3)) {
                // Kind 0 carries the match totals. Kinds 1 and 2 use the teamStats entry whose
                // type equals StatusLabels.baseballTotalStatType(i); first throws NoSuchElementException if none matches. Any
                // other kind throws.
                rows += when (MathUtil.kindOf(i)) {
                    0 -> {
                        MatchStatsData(
                            StatusLabels.baseballTotalLabel(i),
                            valueHT = matchData.scoreB,
                            valueRT = matchData.scoreA,
                            status = 2
                        )
                    }
                    1, 2 -> {
                        val stats = matchData.teamStats.first {
                            it.type == StatusLabels.baseballTotalStatType(i)
                        }

                        // Upcoming matches show blank totals for these kinds, though the matching
                        // stats entry must still exist or first throws.
                        MatchStatsData(
                            StatusLabels.baseballTotalLabel(i),
                            valueHT = if (matchData.status is MatchStatus.Upcoming) {
                                ""
                            } else {
                                stats.teamB
                            },
                            valueRT = if (matchData.status is MatchStatus.Upcoming) {
                                ""
                            } else {
                                stats.teamA
                            },
                            status = 2
                        )
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

        return rows
    }

    override fun getMatchLabel(matchData: Match): String {
        return if (matchData.status.isActive) {
            val period = matchData.periodScores
            // Team A's score filled in for the latest inning means the bottom half; no periods at
            // all gives TOP 0, and three periods with team A scored in the last give BOT 3.
            val top = period.lastOrNull()?.let { !StringUtils.isBlank(it.scoreA) } == true
            val label = if (top) {
                "BOT "
            } else {
                "TOP "
            }

            "$label${period.size}"
        } else {
            ""
        }
    }

    /**
     * Pitcher row whose three flags record which of the winning, losing or save checks in
     * buildMatchData selected the player.
     */
    internal class PitcherRow(
        teamId: String,
        name: String,
        playerStats: String,
        playerDetail: String?,
        val isStarter: Boolean,
        val isRelief: Boolean,
        val isSave: Boolean
    ) : PlayerInfo(teamId, name, playerStats, playerDetail) {
        /** The winning pitcher is built as the starter row, the losing one as the relief row. */
        val isWin: Boolean get() = isStarter
        val isLose: Boolean get() = isRelief
    }

    /**
     * Row for the current batter, holding the hits, at-bats, walks and average text.
     */
    internal class PlayerRow(
        teamId: String,
        name: String,
        playerStats: String,
        playerDetail: String
    ) : PlayerInfo(teamId, name, playerStats, playerDetail)
}
