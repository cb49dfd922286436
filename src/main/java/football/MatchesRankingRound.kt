package football

/**
 * Describes a round of a ranking season whose entries are MatchesRankingMatch groups; here
 * roundExtra may be null.
 */
data class MatchesRankingRound(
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
    val roundExtra: GameweekExtra?,
    val matches: List<MatchesRankingMatch>,
) {
    /**
     * Replaces the generated data-class string so that each match entry goes on its own indexed
     * line.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("roundId: $roundId, name: $name, startDate: $startDate, startTime: $startTime, startDateUtc: $startDateUtc, startTimeUtc: $startTimeUtc, endDate: $endDate, endTime: $endTime, endDateUtc: $endDateUtc, endTimeUtc: $endTimeUtc, type: $type")
        // This is appended with no separator, so a null extra after type 2 reads "type:
        // 2roundExtra: null".
        sb.append("roundExtra: $roundExtra")
        // Each entry's multi-line text follows its round(i) label, so that entry's match(j) lines
        // nest beneath it.
        matches.forEachIndexed { index, it ->
            sb.append("\nround($index) - $it")
        }
        return sb.toString()
    }
}
