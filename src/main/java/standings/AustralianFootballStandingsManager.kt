/*
 * Supplies the Australian football variant of StandingsManager. onStreamLoaded gathers finished
 * matches from every round of the stream into a MatchStandings and hands it to all listeners. It
 * throws IllegalArgumentException when competition is unset. Headers come from
 * AustralianFootballColumns, and getStatValues returns eight positional cells per team; a "D" in a
 * team's form shows as TIED.
 */
package standings

import football.GetMatchesRanking
import football.MatchStatus
import football.TeamStanding
import app.screen.Logger2
import tv.solvinia.molprovider.sports.SportsType

class AustralianFootballStandingsManager : StandingsManager() {

    override fun onStreamLoaded(roundId: String, stream: GetMatchesRanking) {
        Logger2.logInfo(STANDINGS_MANAGER_AS, "onRankingSuccess - roundId $roundId")
        val currentRound = competition
                ?: throw IllegalArgumentException("Required value was null.".toString())
        val list = ArrayList<MatchItem>()
        val rounds = stream.season.round.matches
        for (round in rounds) {
            for (v in round.matches) {
                // Unfinished matches are dropped, so only completed results reach the list.
                when (v.status) {
                    is MatchStatus.Finished -> list.add(buildTeamMatchItem(v, null))
                    else -> {

                    }
                }
            }
        }
        val standings = MatchStandings(roundId, currentRound.name, currentRound.startTimeMs, currentRound.endTimeMs, list)
        for (listener in listeners) {
            listener.onStandingCupSuccess(standings)
        }
    }

    override fun getSportsType(): SportsType = SportsType.AUSTRALIAN_FOOTBALL

    override fun getStatHeaders(): ArrayList<String> {
        // Header order follows codes(), and the cells from getStatValues are read against these
        // labels by position.
        return com.google.android.gms.measurement.internal.AustralianFootballColumns.codes().map {
            com.google.android.gms.measurement.internal.AustralianFootballColumns.header(it)
        }.toCollection(ArrayList())
    }

    override fun getStatValues(standing: TeamStanding): ArrayList<String> {
        // Fixed cell order: total, won, lost, draw, score percentage, points, score for, score
        // against.
        return mutableListOf<String>().also {
            it.add(standing.matchesTotal)
            it.add(standing.matchesWon)
            it.add(standing.matchesLost)
            it.add(standing.matchesDraw)
            it.add(standing.scorePercentage)
            it.add(standing.points)
            it.add(standing.scoreFor)
            it.add(standing.scoreAgainst)
        }.toCollection(ArrayList())

    }

    override fun getDrawResult(): ResultType {
        return ResultType.TIED
    }

    companion object {
        private const val STANDINGS_MANAGER_AS: String = "StandingsMgrAS"
    }
}
