/*
 * Maps football standing rows to eight stat values and builds the match list shown with the table
 * from a ranking response. getMatchLabel gives live matches their current minute. onStreamLoaded
 * condenses each two-leg playoff round into one item that carries the aggregate score and any
 * penalty shootout score. Regular rounds list every finished match, each with its own shootout
 * score attached. findPenaltyInfo is the shared lookup for that shootout score.
 */
package standings

import androidx.leanback.widget.FootballStandingsColumns
import app.screen.Logger2
import football.GetMatchesRanking
import football.Match
import football.MatchScore
import football.MatchStatus
import football.TeamStanding
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.sports.SportsType

/**
 * Football standings logic.
 */
class FootballStandings : StandingsManager() {

    override fun getSportsType() = SportsType.FOOTBALL
    override fun getDrawResult() = ResultType.DRAW
    override fun getFinalLabelRes() = R.string.full_time
    override fun getStatHeaders(): ArrayList<String> =
        FootballStandingsColumns.codes().mapTo(ArrayList()) { FootballStandingsColumns.header(it) }

    override fun getStatValues(standing: TeamStanding): ArrayList<String> = arrayListOf(
        standing.matchesTotal, standing.matchesWon, standing.matchesDraw,
        standing.matchesLost, standing.scoreFor, standing.scoreAgainst,
        standing.scoreDifference, standing.points
    )

    override fun getMatchLabel(match: Match): String {
        return if (match.status.isLive()) {
            // A live match at game minute 67 gives "67'". A missing venue or minute gives an empty
            // string, as does any match that is not live.
            match.venue?.gameMinute?.let { String.format("$it'") }.orEmpty()
        } else {
            ""
        }
    }

    override fun onStreamLoaded(roundId: String, response: GetMatchesRanking) {
        Logger2.logInfo("StandingsMgrFootball", "onRankingSuccess - roundId $roundId")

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
                        // Aggregate score is shown on today's leg, otherwise on the latest one
                        val m2 = ms.last()
                        // The shootout score always comes from the last leg, even when today's
                        // first leg is the one displayed.
                        val realPenInfo = findPenaltyInfo(m2.periodScores)
                        val dayMatch = startOfDay(m1.timeMs) == startOfDay(System.currentTimeMillis())
                        val match = if (dayMatch) m1 else m2
                        // The aggregate string flips with the chosen leg: scoreA "3" and scoreB
                        // "1" give "3 - 1" on today's first leg and "1 - 3" on the last leg.
                        matches.add(
                            buildMatchItem(
                                match = match,
                                matchScore = realPenInfo,
                                score = tv.solvinia.settings.R.string.sports_standings_aggregation,
                                roundName = if (dayMatch) {
                                    "${round.scoreA} - ${round.scoreB}"
                                } else {
                                    "${round.scoreB} - ${round.scoreA}"
                                },
                                extra = round.winnerTeamId,
                            )
                        )
                    } else {
                        // A single-match playoff round carries its own shootout score, if it has
                        // one.
                        matches.add(buildTeamMatchItem(m1, findPenaltyInfo(m1.periodScores)))
                    }
                } else {
                    // An unfinished first leg gets no penalty lookup and no aggregate.
                    matches.add(buildTeamMatchItem(m1, null))
                }
            } else {
                for (match in ms) {
                    if (match.status !is MatchStatus.Finished) continue
                    matches.add(buildTeamMatchItem(match, findPenaltyInfo(match.periodScores)))
                }
            }
        }

        val result = MatchStandings(roundId, competitionName, startTimeMs, endTimeMs, matches)
        listeners.forEach { it.onStandingCupSuccess(result) }
    }

    companion object {
        @JvmStatic
        fun findPenaltyInfo(periodScores: List<MatchScore>): MatchScore? =
            periodScores.firstOrNull { it.type == "pen" }
    }

}
