/*
 * Builds American football standings on top of StandingsManager. onStreamLoaded turns a loaded
 * ranking stream into a MatchStandings of finished matches and passes it to every registered
 * listener. getStatHeaders and getStatValues supply the table column labels and the per-team cells
 * that the shared tables callback uses. Both column methods choose the ncaa layout when
 * competitionId is one of the same three ids, so headers and cells line up only while both checks
 * agree. A "D" in a team's form is reported as TIED.
 */
package standings

import football.GetMatchesRanking
import football.GroupOptionDao
import football.MatchStatus
import football.TeamStanding
import app.screen.Logger2
import tv.solvinia.molprovider.sports.SportsType

class AmericanFootballStandingsManager : StandingsManager() {

    override fun onStreamLoaded(roundId: String, stream: GetMatchesRanking) {
        Logger2.logInfo(STANDINGS_MANAGER_AF, "onRankingSuccess - roundId $roundId")
        // competition must be set before the stream arrives; if it is null this throws and no
        // listener is notified.
        val currentRound = competition
                ?: throw IllegalArgumentException("Required value was null.".toString())
        val list = ArrayList<MatchItem>()
        val rounds = stream.season.round.matches
        for (round in rounds) {
            for (v in round.matches) {
                // Only finished matches become items and all others are skipped, so a stream with
                // no finished games still delivers an empty list.
                when (v.status) {
                    is MatchStatus.Finished -> list.add(buildTeamMatchItem(v, null))
                    else -> {

                    }
                }
            }
        }
        // The name and time range come from competition, not from the stream, while roundId is the
        // caller's.
        val standings = MatchStandings(roundId, currentRound.name, currentRound.startTimeMs, currentRound.endTimeMs, list)
        for (listener in listeners) {
            listener.onStandingCupSuccess(standings)
        }
    }

    override fun getSportsType(): SportsType = SportsType.AMERICAN_FOOTBALL

    override fun getStatHeaders(): ArrayList<String> {
        val id = competitionId
        // This is the same three-id test as in getStatValues; changing one without the other
        // misaligns labels with cells.
        val ncaa = when {
            id == "1003" ||
                    id == "1002" ||
                    id == "4425" ->  true
            else -> false
        }
        return if (ncaa) {
            GroupOptionDao.values()
                .filter {
                    it.forConferenceTable()
                }.map { it.label }.toMutableList().also {
                    it.remove("Conf")
                    it.add(0, "Conf")
                }
        } else {
            GroupOptionDao.values()
                .filter {
                    it.forDefaultTable()
                }.map { it.label }.toMutableList()
        }.toCollection(ArrayList())
    }

    override fun getStatValues(standing: TeamStanding): ArrayList<String> {
        val point = competitionId
        val ncaa = when {
            point == "1003" ||
                    point == "1002" ||
                    point == "4425" ->  true
            else -> false
        }

        val conference = standing.conference
        val lost = standing.matchesLost
        val won = standing.matchesWon

        return if (ncaa) {
            mutableListOf<String>().also {
                it.add(
                    if (conference.contains("-")) {
                        conference.substringBefore("-")
                    } else {
                        conference
                    }
                )
                it.add(won)
                it.add(lost)
                val pointsFor = standing.pointsFor
                it.add(pointsFor)
                val pointsAgainst = standing.pointsAgainst
                it.add(pointsAgainst)
                // Differential of the parsed values, where non-numeric text counts as 0; "31" and
                // "abc" give "31".
                val diff = parseIntOrZero(pointsFor) - parseIntOrZero(pointsAgainst)
                it.add(diff.toString())
            }
        } else {
            // These eight cells are positional and are read against the labels kept by
            // forDefaultTable.
            mutableListOf<String>().also {
                it.add(won)
                it.add(lost)
                it.add(standing.matchesTied)
                it.add(standing.percentage)
                it.add(standing.division)
                it.add(conference)
                it.add(standing.home)
                it.add(standing.road)
            }
        }.toCollection(ArrayList())
    }

    override fun getDrawResult(): ResultType {
        return ResultType.TIED
    }

    companion object {
        private const val STANDINGS_MANAGER_AF: String = "StandingsMgrAM"
    }
}
