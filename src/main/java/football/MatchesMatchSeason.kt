/*
 * Holds season metadata as strings and exactly one MatchesMatchRound rather than a list.
 */
package football

data class MatchesMatchSeason(
    val seasonId: String,
    val title: String,
    val startDate: String,
    val endDate: String,
    val originalName: String,
    val logo: String,
    val round: MatchesMatchRound,
)
