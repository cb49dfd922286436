/*
 * Supplies cricket standing columns and collects finished cricket matches from a ranking response
 * into one MatchStandings for the listeners. Every round is treated alike, with no playoff
 * handling: each finished match becomes one item and all others are dropped.
 */
package standings

import app.screen.Logger2
import com.google.common.base.SharedHelpers
import football.GetMatchesRanking
import football.MatchStatus
import football.TeamStanding
import pool.MathUtil
import tv.solvinia.molprovider.sports.SportsType

/**
 * Cricket standings logic.
 */
class CricketStandings : StandingsManager() {

    override fun getSportsType() = SportsType.CRICKET
    override fun getDrawResult() = ResultType.TIED

    override fun getStatHeaders(): ArrayList<String> =
        MathUtil.ids(7).mapTo(ArrayList()) { SharedHelpers.cricketHeader(it) }

    /**
     * Seven values in a fixed order: played, won, lost, tied, no result, net run rate and points.
     */
    override fun getStatValues(standing: TeamStanding): ArrayList<String> = arrayListOf(
        standing.matchesTotal, standing.matchesWon, standing.matchesLost,
        standing.matchesTied, standing.noResult, standing.netRunRate, standing.points
    )

    override fun onStreamLoaded(roundId: String, response: GetMatchesRanking) {
        Logger2.logInfo("StandingsCricket", "onRankingSuccess - roundId $roundId")

        // Throws if no competition was set on the manager before the response arrived.
        val currentCompetition = requireNotNull(competition)
        val competitionName = currentCompetition.name
        val startTimeMs = currentCompetition.startTimeMs
        val endTimeMs = currentCompetition.endTimeMs
        val matches = arrayListOf<MatchItem>()

        response.season.round.matches.forEach { round ->
            round.matches.forEach { match ->
                if (match.status !is MatchStatus.Finished) return@forEach
                matches.add(buildTeamMatchItem(match, null))
            }
        }

        val result = MatchStandings(roundId, competitionName, startTimeMs, endTimeMs, matches)
        listeners.forEach { it.onStandingCupSuccess(result) }
    }

}
