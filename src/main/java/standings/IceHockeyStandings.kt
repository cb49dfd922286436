/*
 * Supplies ice hockey standing columns and values, and builds the match list for a ranking
 * response. The competition IHL_COMPETITION_ID takes a separate path throughout. For that
 * competition, headers drop the Regular columns, wins fold in overtime and shootout wins, goal
 * difference is added, and playoff series show the leader with a tied, leads or wins label. All
 * other competitions drop the Extended columns, keep overtime and shootout results in their own
 * columns, and show playoff rounds with the aggregation label. onStreamLoaded hands one
 * MatchStandings to every listener.
 */
package standings

import app.di.StringUtils
import app.screen.Logger2
import football.GetMatchesRanking
import football.HockeyColumn
import football.MatchStatus
import football.TeamStanding
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.settings.R

/**
 * Ice Hockey standings logic.
 */
class IceHockeyStandings : StandingsManager() {

    override fun getSportsType() = SportsType.ICE_HOCKEY
    override fun getDrawResult() = ResultType.TIED

    /**
     * The literal "986" equals IHL_COMPETITION_ID, so headers and values switch layouts for the
     * same competition.
     */
    override fun getStatHeaders(): ArrayList<String> =
        if (competitionId == "986") {
            HockeyColumn.values().filterNot { it is HockeyColumn.Regular }.map { it.label }
        } else {
            HockeyColumn.values().filterNot { it is HockeyColumn.Extended }.map { it.label }
        }.let { ArrayList(it) }

    override fun getStatValues(standing: TeamStanding): ArrayList<String> {
        val useExtended = competitionId == IHL_COMPETITION_ID
        // Both layouts give eight values. Extended example: 30 wins plus 4 overtime and 2 shootout
        // wins show as 36, and 3 overtime plus 1 shootout losses show as 4 in the fourth column.
        return if (useExtended) {
            // Wins include overtime and shootout wins; goal difference is appended
            arrayListOf(
                standing.matchesTotal,
                (parseIntOrZero(standing.matchesWon) + parseIntOrZero(standing.matchesWonOt) +
                        parseIntOrZero(standing.matchesWonSo)).toString(),
                standing.matchesLost,
                (parseIntOrZero(standing.matchesLostOt) + parseIntOrZero(standing.matchesLostSo)).toString(),
                standing.points, standing.goalsFor, standing.goalsAgainst, standing.goalsDifference
            )
        } else {
            // Regulation wins and losses stay separate here. With 4 overtime and 2 shootout wins,
            // the fourth value is 6, and overtime and shootout losses are summed the same way into
            // the fifth. No goal difference is given.
            arrayListOf(
                standing.matchesTotal, standing.matchesWon, standing.matchesLost,
                (parseIntOrZero(standing.matchesWonOt) + parseIntOrZero(standing.matchesWonSo)).toString(),
                (parseIntOrZero(standing.matchesLostOt) + parseIntOrZero(standing.matchesLostSo)).toString(),
                standing.points, standing.goalsFor, standing.goalsAgainst
            )
        }
    }

    override fun onStreamLoaded(roundId: String, response: GetMatchesRanking) {
        Logger2.logInfo("StandingsMgrIH", "onRankingSuccess - roundId $roundId")

        val currentCompetition = requireNotNull(competition)
        val competitionName = currentCompetition.name
        val startTimeMs = currentCompetition.startTimeMs
        val endTimeMs = currentCompetition.endTimeMs
        val matches = arrayListOf<MatchItem>()

        response.season.round.matches.forEach { round ->
            val isPlayoffRound = round.type == "playoff"
            val ms = round.matches
            if (isPlayoffRound) {
                // A playoff round always yields exactly one item and must hold at least one match,
                // since first() throws on an empty list.
                val m1 = ms.first()
                val m1Finished = m1.status is MatchStatus.Finished
                if (m1Finished) {
                    if (ms.size > 1) {
                        // Series summary is shown on today's game, otherwise on the latest one
                        val m2 = ms.last()
                        val dayMatch = startOfDay(m1.timeMs) == startOfDay(System.currentTimeMillis())
                        val useScoreTie = competitionId == IHL_COMPETITION_ID
                        val displayScore: String
                        val displayTla: String?
                        val labelRes: Int
                        if (useScoreTie) {
                            val scoreA = parseIntOrZero(round.scoreA)
                            val scoreB = parseIntOrZero(round.scoreB)
                            // For this competition the leader comes first. scoreA "1" and scoreB
                            // "4" give "4 - 1" with team B's code. Equal scores give no code and
                            // the tied label, and a blank winnerTeamId picks leads over wins.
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
                            labelRes = when {
                                displayTla.isNullOrEmpty() -> R.string.sports_standings_tied
                                StringUtils.isBlank(round.winnerTeamId) -> R.string.sports_standings_leads
                                else -> R.string.sports_standings_wins
                            }
                        } else {
                            // Unlike FootballStandings, the order is reversed on today's game:
                            // scoreA "3" and scoreB "2" give "2 - 3" when the first game is today
                            // and "3 - 2" otherwise.
                            displayScore = if (dayMatch) "${round.scoreB} - ${round.scoreA}" else "${round.scoreA} - ${round.scoreB}"
                            displayTla = null
                            labelRes = R.string.sports_standings_aggregation
                        }
                        val match = if (dayMatch) m1 else m2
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
                        matches.add(buildTeamMatchItem(m1, null))
                    }
                } else {
                    // An unfinished first game is still listed on its own, with no series summary.
                    matches.add(buildTeamMatchItem(m1, null))
                }
            } else {
                for (match in ms) {
                    // Regular rounds list only finished games.
                    if (match.status !is MatchStatus.Finished) continue
                    matches.add(buildTeamMatchItem(match, null))
                }
            }
        }

        val result = MatchStandings(roundId, competitionName, startTimeMs, endTimeMs, matches)
        listeners.forEach { it.onStandingCupSuccess(result) }
    }

    companion object {
        private const val IHL_COMPETITION_ID = "986"
    }

}
