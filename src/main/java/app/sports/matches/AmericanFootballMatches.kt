/*
 * Supplies the American-football parts that MatchesManager.buildMatchData plugs into a LiveMatch:
 * an empty quarter grid, the filled period grid with overtime rows, a quarter or overtime stage
 * label, and score records copied from match events. Each override shapes one field of the match
 * that the shared builder assembles.
 */
package app.sports.matches

import app.di.StringUtils
import football.Match
import football.MatchEvent
import football.MatchStatus
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType

class AmericanFootballMatches : MatchesManager() {
    /**
     * Placeholder grid of five rows, quarters 1 to 4 and then Final, with every value left empty.
     */
    override fun getPeriodHeaders(): ArrayList<SportsViewModel.MatchStatsData> {
        val matchStatsData = arrayListOf<SportsViewModel.MatchStatsData>()
        for (i in 1..4) {
            matchStatsData.add(
                SportsViewModel.MatchStatsData(
                    i.toString(),
                    valueLT = "",
                    valueRT = ""
                )
            )
        }
        matchStatsData.add(
            SportsViewModel.MatchStatsData(
                "Final",
                valueLT = "",
                valueRT = ""
            )
        )

        return matchStatsData
    }

    override fun buildPeriodScores(
        competitionId: String,
        match: Match
    ): ArrayList<SportsViewModel.MatchStatsData> {
        val matchStatsData = arrayListOf<SportsViewModel.MatchStatsData>()

        // Titles depend on how many rows already exist, so the fifth and all later period entries
        // are titled OT. Team B's score goes on the left and team A's on the right, the same way
        // round as the Final row below.
        match.periodScores.forEachIndexed { index, result ->
            val title = if (matchStatsData.size >= 4) {
                "OT"
            } else {
                (index + 1).toString()
            }

            matchStatsData.add(
                SportsViewModel.MatchStatsData(
                    title, valueLT = result.scoreB, valueRT = result.scoreA
                )
            )
        }

        // Under nine rows, missing quarters are padded, so a match with two periods so far gets
        // rows 1, 2, 3, 4. With nine or more rows, the oldest rows are dropped to keep nine; for
        // example, eleven periods lose rows 1 and 2.
        if (matchStatsData.size < 9) {
            while (matchStatsData.size < 4) {
                matchStatsData.add(
                    SportsViewModel.MatchStatsData(
                        (matchStatsData.size + 1).toString(),
                        valueLT = "", valueRT = ""
                    )
                )
            }
        } else {
            val overs = matchStatsData.size - 9
            repeat(overs) {
                matchStatsData.removeAt(0)
            }
            // Only in the trimmed case does a finished match mark a blank right value on its last
            // kept row with X.
            if (match.status is MatchStatus.Finished) {
                val last = matchStatsData.last()
                if (StringUtils.isBlank(last.valueRT)) {
                    last.valueRT = "X"
                }
            }
        }

        matchStatsData.add(
            SportsViewModel.MatchStatsData(
                "Final",
                valueLT = match.scoreB, valueRT = match.scoreA
            )
        )
        return matchStatsData
    }

    override fun getMatchStage(competitionId: String, match: Match): String? {
        // A numeric period of 3 gives 3Q and 5 gives OT; a missing or non-numeric period gives
        // null, so extraInfo stays null.
        return match.venue?.period?.toIntOrNull()?.let { period ->
            if (period > 4) {
                "OT"
            } else {
                String.format("${period}Q")
            }
        }
    }

    override fun buildScores(eventsScores: List<MatchEvent>): ArrayList<ScoreRecord> {
        val scoreRecords = arrayListOf<ScoreRecord>()

        // Events are copied in order, and minuteExtra keeps its empty default.
        eventsScores.forEach {
            scoreRecords.add(
                ScoreRecord(
                    it.teamId, it.type, it.shortName,
                    it.period, it.minute, it.second
                )
            )
        }

        return scoreRecords
    }

    override fun getSportsType() = SportsType.AMERICAN_FOOTBALL

}
