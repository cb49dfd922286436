/*
 * Turns basketball standing rows into column headers and values, and turns a ranking response into
 * a list of match items for the standings screen. The competition id picks one of three column
 * layouts. getStatHeaders and getStatValues test the same two id sets in the same order, so a
 * competition always gets its headers and values from matching branches. onStreamLoaded reads the
 * competition held by StandingsManager, which must be set before the call, walks every round of
 * the response and hands one MatchStandings to each listener.
 */
package standings

import app.di.StringUtils
import app.screen.Logger2
import football.BasketballColumn
import football.GetMatchesRanking
import football.MatchStatus
import football.TeamStanding
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.settings.R

/**
 * Basketball standings logic.
 */
class BasketballStandings : StandingsManager() {

    override fun getSportsType() = SportsType.BASKETBALL
    override fun getDrawResult() = ResultType.DRAW

    /**
     * The chosen columns keep the declaration order of BasketballColumn and are mapped to their
     * labels.
     */
    override fun getStatHeaders(): ArrayList<String> {
        return when {
            competitionId in NBA_MLS_SRC -> {
                BasketballColumn.values().filter { it.isPrimaryStat() }
            }
            competitionId in NBA_ARC_CONF_SRC -> {
                BasketballColumn.values().filter { it.isSecondaryStat() }
            }
            else -> {
                BasketballColumn.values().filter { it.isDefaultStat() }
            }
        }.mapTo(ArrayList()) { it.label }
    }


    override fun getStatValues(standing: TeamStanding): ArrayList<String> {
        // Played, won and lost always come first, and each branch adds its own tail: seven values
        // for NBA_MLS_SRC, eight for NBA_ARC_CONF_SRC and six otherwise.
        val values = arrayListOf(standing.matchesTotal, standing.matchesWon, standing.matchesLost)
        val pct = standing.percentage
        val gb = standing.gamesBehind
        when {
            competitionId in NBA_MLS_SRC -> {
                values.add(pct)
                values.add(gb)
                values.add(standing.home)
                values.add(standing.road)
            }
            competitionId in NBA_ARC_CONF_SRC -> {
                values.add(pct)
                values.add(gb)
                values.add(standing.pointsFor)
                values.add(standing.pointsAgainst)
                values.add(standing.pointsDifference)
            }
            else -> {
                values.add(standing.pointsFor)
                values.add(standing.pointsAgainst)
                values.add(standing.pointsDifference)
            }
        }
        return values
    }

    override fun onStreamLoaded(roundId: String, response: GetMatchesRanking) {
        Logger2.logInfo("StandingsMgrBasketball", "onRankingSuccess - roundId $roundId")

        val currentCompetition = requireNotNull(competition)
        val competitionName = currentCompetition.name
        val startTimeMs = currentCompetition.startTimeMs
        val endTimeMs = currentCompetition.endTimeMs
        val matches = arrayListOf<MatchItem>()

        response.season.round.matches.forEach { round ->
            val isPlayoffRound = round.type == "playoff"
            val ms = round.matches
            if (isPlayoffRound) {
                val m1 = ms.first()
                val m1Finished = m1.status is MatchStatus.Finished
                if (m1Finished) {
                    if (ms.size > 1) {
                        // Series summary is shown on today's game, otherwise on the latest one
                        val m2 = ms.last()
                        // Only the first game's day is compared with today; if it is not today,
                        // the last game carries the summary.
                        val dayMatch = startOfDay(m1.timeMs) == startOfDay(System.currentTimeMillis())
                        val scoreA = parseIntOrZero(round.scoreA)
                        val scoreB = parseIntOrZero(round.scoreB)
                        val displayScore: String
                        val displayTla: String?
                        if (scoreA > scoreB) {
                            displayScore = "${round.scoreA} - ${round.scoreB}"
                            displayTla = m1.teamATlaName
                        } else if (scoreB > scoreA) {
                            displayScore = "${round.scoreB} - ${round.scoreA}"
                            displayTla = m1.teamBTlaName
                        } else {
                            displayScore = "${round.scoreA} - ${round.scoreB}"
                            displayTla = null
                        }
                        val match = if (dayMatch) m1 else m2
                        // With no code the label is tied. Otherwise a blank winnerTeamId picks the
                        // leads label and a non-blank one picks wins, so "3 - 1" with no winner
                        // set reads as a lead.
                        val labelRes = when {
                            displayTla.isNullOrEmpty() -> R.string.sports_standings_tied
                            StringUtils.isBlank(round.winnerTeamId) -> R.string.sports_standings_leads
                            else -> R.string.sports_standings_wins
                        }
                        matches.add(
                            buildMatchItem(
                                match = match,
                                score = labelRes,
                                roundName = displayScore,
                                note = displayTla,
                                extra = round.winnerTeamId,
                            )
                        )
                    } else {
                        // A one-game playoff round is shown as a plain match item.
                        matches.add(buildTeamMatchItem(m1, null))
                    }
                } else {
                    // If the first game is unfinished, the round still appears as that game alone,
                    // without a series summary.
                    matches.add(buildTeamMatchItem(m1, null))
                }
            } else {
                for (match in ms) {
                    // Unfinished regular-season games are left out.
                    if (match.status !is MatchStatus.Finished) continue
                    matches.add(buildTeamMatchItem(match, null))
                }
            }
        }

        val result = MatchStandings(roundId, competitionName, startTimeMs, endTimeMs, matches)
        listeners.forEach { it.onStandingCupSuccess(result) }
    }

    companion object {
        // Competitions whose table adds percentage, games behind, home and road
        private val NBA_MLS_SRC = setOf("933", "2341")
        // Competitions whose table adds percentage and games behind before the points columns
        private val NBA_ARC_CONF_SRC = setOf("1003", "1002", "4425")
    }

}
