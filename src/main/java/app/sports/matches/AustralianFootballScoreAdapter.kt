/*
 * Builds the quarter-by-quarter score rows and the stage text for Australian football matches.
 * getPeriodHeaders gives the empty layout, and buildPeriodScores fills that same shape from a
 * Match. getMatchStage turns the venue period into a short label. Unlike the basketball and
 * baseball adapters, team A's score goes in valueHT and team B's in valueRT.
 */
package app.sports.matches

import app.di.StringUtils
import football.Match
import football.MatchStatus
import tv.solvinia.mol3.sports.SportsViewModel.MatchStatsData
import tv.solvinia.molprovider.sports.SportsType

internal class AustralianFootballScoreAdapter : MatchesManager() {
    override fun getSportsType() = SportsType.AUSTRALIAN_FOOTBALL

    /**
     * Four numbered quarter headers plus Final, all with empty values, matching the shape
     * buildPeriodScores gives a match with four or fewer periods.
     */
    override fun getPeriodHeaders(): ArrayList<MatchStatsData> {
        return ArrayList<MatchStatsData>().apply {
            (1..4).mapTo(this) {
                MatchStatsData(it.toString(), valueHT = "", valueRT = "", status = 2)
            }
            add(MatchStatsData("Final", valueHT = "", valueRT = "", status = 2))
        }
    }

    override fun buildPeriodScores(
        competitionId: String,
        matchData: Match
    ): ArrayList<MatchStatsData> {
        val rows = ArrayList<MatchStatsData>()
        // mapIndexedTo adds each row before it maps the next, so rows.size equals the index: six
        // periods are labelled 1, 2, 3, 4, OT, OT.
        matchData.periodScores.mapIndexedTo(rows) { index, period ->
            val periodIndex = index + 1

            MatchStatsData(
                if (rows.size >= 4) {
                    "OT"
                } else {
                    periodIndex.toString()
                },
                valueHT = period.scoreA,
                valueRT = period.scoreB,
                status = 2
            )
        }

        // Below nine rows, padding only reaches four; from nine up, eleven rows lose the first
        // two, and a live match whose last row has a blank team B value shows X there.
        if (rows.size < 9) {
            while (rows.size < 4) {
                rows += MatchStatsData("${rows.size + 1}", valueHT = "", valueRT = "", status = 2)
            }
        } else {
            repeat(rows.size - 9) {
                rows.removeAt(0)
            }

            if (matchData.status is MatchStatus.InProgress) {
                val lastRow = rows.last()

                if (StringUtils.isBlank(lastRow.valueRT)) {
                    lastRow.valueRT = "X"
                }
            }
        }

        rows += MatchStatsData(
            "Final",
            valueHT = matchData.scoreA,
            valueRT = matchData.scoreB,
            status = 2
        )

        return rows
    }

    override fun getMatchStage(
        competitionId: String,
        matchData: Match
    ): String? {
        // Null when the venue or its period is missing or not an integer; period 5 gives OT and 3
        // gives 3Q.
        return matchData.venue
            ?.period
            ?.toIntOrNull()
            ?.let { period ->
                if (period > 4) {
                    "OT"
                } else {
                    "${period}Q".format()
                }
            }
    }
}
