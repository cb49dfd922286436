/*
 * Describes one round of a season with local and UTC start and end times, its type, update stamp
 * and matches; toString prints a header line, then one line per match.
 */
package football

data class Round(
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
    val type: String,
    val lastUpdated: String,
    val matches: List<Match>,
) {
    /**
     * Builds an empty round: every string is empty and matches is an empty list.
     */
    constructor(): this("", "", "","","","",
            "", "", "", "", "","", ArrayList<Match>())

    override fun toString(): String {
        val sb = StringBuffer()
        // The header leaves out the UTC times and lastUpdated.
        sb.append("[roundId: " + roundId + ", name: " + name + ", startDate:" + startDate + ", startTime: " + startTime + ", endDate: " + endDate + ", endTime: " + endTime + ", type:" + type + "]")
        // Each match gets its own line tagged with a zero-based index, so the second reads
        // match(1) - ...; an empty list leaves only the header.
        for((index, match) in matches.withIndex()) {
            sb.append(
                "\nmatch(" + index + ") - " + match.toString()
            )
        }
        val result = sb.toString()
        return result
    }

}
