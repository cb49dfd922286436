/*
 * Holds season metadata as strings and the single MatchesRankingRound that GetMatchesRanking
 * carries.
 */
package football

data class MatchesRankingSeason(
    val seasonId: String,
    val title: String,
    val startDate: String,
    val endDate: String,
    val originalName: String,
    val logo: String,
    val round: MatchesRankingRound,
)
