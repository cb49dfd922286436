/*
 * Turns a baseball ranking stream into match items and standings columns. onStreamLoaded walks
 * every round. Ordinary rounds add only their finished games, while each playoff round adds
 * exactly one item. That item is a series summary when the first game is finished and the series
 * has more than one game; otherwise it is the plain first game. getMatchLabel adds the inning half
 * and count for games in progress, and the base class's buildMatchItem calls it for every item. A
 * "D" in form is reported as DRAW.
 */
package standings

import app.di.StringUtils
import app.screen.Logger2
import football.GetMatchesRanking
import football.Match
import football.MatchStatus
import football.TeamStanding
import pool.MathUtil
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.settings.R

class BaseballStandingsManager : StandingsManager() {

    override fun onStreamLoaded(roundId: String, stream: GetMatchesRanking) {
        Logger2.logInfo(STANDINGS_MANAGER_BB, "onRankingSuccess - roundId $roundId")
        val currentRound = competition
        // Throws IllegalArgumentException when competition is null, before anything is built or
        // delivered.
        requireNotNull(currentRound)
        val list = ArrayList<MatchItem>()
        val rounds = stream.season.round.matches
        for (round in rounds) {
            if (round.type == "playoff") {
                // a finished playoff series is shown as one item carrying the series score
                val series = round.matches
                // first() and last() are used as the two ends of a series; first() throws
                // NoSuchElementException on a playoff round with no matches.
                val lastDayMax = series.first()
                val lastDayStatus = lastDayMax.status
                // Only the first game's status picks the branch, and an unfinished playoff still
                // adds its first game, unlike regular rounds.
                when (lastDayStatus) {
                    is MatchStatus.Finished -> {
                        if (series.size > 1) {
                            val seriesFirst = series.last()
                            val firstStartTime = startOfDay(lastDayMax.timeMs)
                            val todayStartTime = startOfDay(System.currentTimeMillis())
                            // True when the first game falls on the current local day, compared by
                            // midnights from startOfDay; that game is then shown, otherwise the
                            // last one.
                            val isBest = firstStartTime == todayStartTime
                            val scoreA = round.scoreA
                            val a = parseIntOrZero(scoreA)
                            val scoreB = round.scoreB
                            val b = parseIntOrZero(scoreB)
                            // The leader's score comes first: scoreA "2" and scoreB "4" give "4 -
                            // 2" with teamBTlaName. Equal scores keep A's order and give no name,
                            // and non-numeric scores parse as 0.
                            val (scoreText, teamName) =
                                if (a > b) {
                                    "$scoreA - $scoreB" to lastDayMax.teamATlaName
                                } else if (b > a) {
                                    "$scoreB - $scoreA" to lastDayMax.teamBTlaName
                                } else {
                                    "$scoreA - $scoreB" to null
                                }
                            // No leader name means tied, and an empty tla name also lands here; a
                            // leader with a blank winnerTeamId leads, otherwise the leader wins.
                            val statusRes = if (teamName.isNullOrEmpty()) {
                                R.string.sports_standings_tied
                            } else if (StringUtils.isBlank(round.winnerTeamId)) {
                                R.string.sports_standings_leads
                            } else {
                                R.string.sports_standings_wins
                            }
                            // score carries a string resource id, roundName carries the series
                            // score text, note carries the leader's name, and extra carries the
                            // winner id.
                            list.add(buildMatchItem(if (isBest) lastDayMax else seriesFirst,
                                score = statusRes,
                                roundName = scoreText,
                                note = teamName,
                                extra = round.winnerTeamId
                            ))
                        } else {
                            // A single-game playoff is shown like a regular game.
                            list.add(buildTeamMatchItem(lastDayMax, null))
                        }
                    }
                    else -> list.add(buildTeamMatchItem(lastDayMax, null))
                }
            } else {
                for (v in round.matches) {
                    when (v.status) {
                        is MatchStatus.Finished -> list.add(buildTeamMatchItem(v, null))
                        else -> {

                        }
                    }
                }
            }
        }
        val standings = MatchStandings(roundId, currentRound.name, currentRound.startTimeMs, currentRound.endTimeMs, list)
        for (listener in listeners) {
            listener.onStandingCupSuccess(standings)
        }
    }

    override fun getMatchLabel(match: Match): String {
        val status = match.status
        // While in progress, the label shows BOT if the last period already has a non-blank
        // scoreA, else TOP, followed by the period count; three periods with the last scoreA
        // filled give "BOT 3". Otherwise the label is empty.
        return (if (status.isInProgress()) {
            "${if (match.periodScores.lastOrNull()?.let { !StringUtils.isBlank(it.scoreA) } == true) "BOT" else "TOP"} ${match.periodScores.size}"
        } else "")
    }

    override fun getSportsType(): SportsType = SportsType.BASEBALL

    override fun getStatHeaders(): ArrayList<String> {
        // Each value from MathUtil.intValues(7) is mapped to a header, and getStatValues returns
        // seven cells read against these by position.
        return MathUtil.intValues(7).map {
            androidx.activity.result.BaseballStandingsColumns.header(it)
        }.toCollection(ArrayList())
    }

    override fun getStatValues(standing: TeamStanding): ArrayList<String> {
        return mutableListOf<String>().also {
            it.add(standing.matchesTotal)
            it.add(standing.matchesWon)
            it.add(standing.matchesLost)
            it.add(standing.percentage)
            it.add(standing.gamesBehind)
            it.add(standing.home)
            it.add(standing.road)
        }.toCollection(ArrayList())
    }

    override fun getDrawResult(): ResultType {
        return ResultType.DRAW
    }

    companion object {
        private const val STANDINGS_MANAGER_BB : String = "StandingsMgrBaseBall"
    }
}
