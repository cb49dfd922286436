/*
 * Builds basketball period score rows, stage text and clock label for MatchesManager. Three
 * competition ids use two regulation periods, and all others use four. buildPeriodScores and
 * getMatchStage each compute that count separately, so both must agree for row labels and stage
 * text to match. Scores put team B in valueHT and team A in valueRT.
 */
package app.sports.matches

import football.Match
import tv.solvinia.mol3.sports.SportsViewModel.MatchStatsData
import tv.solvinia.molprovider.sports.SportsType

internal class BasketballScoreAdapter : MatchesManager() {
    override fun getSportsType() = SportsType.BASKETBALL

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
        // Edit this list together with the one in getMatchStage.
        val totalPeriods = when (competitionId) {
            "1003", "1002", "4425" -> 2

            else -> 4
        }
        val rows = ArrayList<MatchStatsData>()

        matchData.periodScores.forEachIndexed { index, period ->
            val periodIndex = index + 1
            // rows.size equals index here. With four periods, the fifth gives 5 - 4 =
            // "OT1" and the sixth gives "OT2".
            val index = if (rows.size >= totalPeriods) {
                "OT${periodIndex - totalPeriods}"
            } else {
                periodIndex.toString()
            }

            rows += MatchStatsData(
                index,
                valueHT = period.scoreB,
                valueRT = period.scoreA,
                status = 2
            )
        }

        // Padding only reaches the regulation count, so two-period competitions can have just two
        // rows before Final; nine or more rows keep only the last nine.
        if (rows.size < 9) {
            while (rows.size < totalPeriods) {
                rows += MatchStatsData("${rows.size + 1}", valueHT = "", valueRT = "", status = 2)
            }
        } else {
            repeat(rows.size - 9) {
                rows.removeAt(0)
            }
        }

        rows += MatchStatsData(
            "Final",
            valueHT = matchData.scoreB,
            valueRT = matchData.scoreA,
            status = 2
        )

        return rows
    }

    override fun getMatchStage(
        competitionId: String,
        matchData: Match
    ): String? {
        val totalPeriods = when (competitionId) {
            "1003", "1002", "4425" -> 2

            else -> 4
        }

        // Null when there is no venue or the period is not an integer. With two regulation
        // periods, period 3 gives OT1; otherwise period 2 gives 2Q.
        return matchData.venue
            ?.period
            ?.toIntOrNull()
            ?.let { period ->
                if (period > totalPeriods) {
                    "OT${period - totalPeriods}"
                } else {
                    "${period}Q".format()
                }
            }
    }

    override fun getMatchLabel(matchData: Match): String {
        return if (matchData.status.isActive) {
            // Keeps the clock text before the first dot, so 5:32.4 becomes 5:32. A clock without a
            // dot is kept whole, and a missing clock gives empty text.
            matchData.venue?.clock?.substringBefore('.') ?: ""
        } else {
            ""
        }
    }
}
