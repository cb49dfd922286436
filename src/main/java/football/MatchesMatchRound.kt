/*
 * Describes one round with local and UTC start and end strings, a numeric type, required gameweek
 * extras, and plain matches.
 */
package football

data class MatchesMatchRound(
    val roundId: String,
    val name: String,
    val startDate: String,
    val startTime: String,
    val startDateUtc: String,
    val startTimeUtc: String,
    val endDate: String,
    val endTime: String,
    val endDateUtc: String,
    val endTimeUtc: String,
    val type: Int,
    val roundExtra: GameweekExtra,
    val matches: List<Match>,
)
