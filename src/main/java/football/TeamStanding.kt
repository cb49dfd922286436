/*
 * Holds one team's standing row, with every value kept as a string. It covers match counts,
 * scores, runs, goals, points, overtime and shootout results, streak and ranking details.
 */
package football

data class TeamStanding(
    val matchesTotal: String,
    val matchesWon: String,
    val matchesDraw: String,
    val matchesLost: String,
    val matchesTied: String,
    val scoreFor: String,
    val scoreAgainst: String,
    val scoreDifference: String,
    val runsFor: String,
    val runsAgainst: String,
    val runsDifference: String,
    val division: String,
    val conference: String,
    val matchesWonOt: String,
    val matchesLostOt: String,
    val matchesWonSo: String,
    val matchesLostSo: String,
    val noResult: String,
    val netRunRate: String,
    val goalsFor: String,
    val goalsAgainst: String,
    val goalsDifference: String,
    val streak: String,
    val pointsFor: String,
    val pointsAgainst: String,
    val pointsDifference: String,
    val pointsDiff: String,
    val gamesBehind: String,
    val home: String,
    val road: String,
    val percentage: String,
    val scorePercentage: String,
    val points: String
) {
    /**
     * Prints only eight of the fields: total, won, drawn and lost matches, score for, against and
     * difference, and points. The rest, such as streak, division or goals, never appear in the
     * output.
     */
    override fun toString(): String {
        return StringBuffer().apply {
            append("matchesTotal: $matchesTotal, ")
            append("matchesWon: $matchesWon, ")
            append("matchesDraw: $matchesDraw")
            append(", matchesLost: $matchesLost")
            append(", scoreFor: $scoreFor")
            append(", scoreAgainst: $scoreAgainst")
            append(", scoreDifference: $scoreDifference")
            append(", points: $points")
        }.toString()
    }
}
