/*
 * Describes one team in a head-to-head view, carrying its standing records for that team.
 */
package football

data class Head2HeadTeam(
    val teamId: String,
    val teamName: String,
    val teamArea: String,
    val stats: List<StandingRecord>,
) {
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("teamId: $teamId, teamName: $teamName, teamArea:$teamArea")
        // Each stat goes on its own tab-indented line, numbered from zero, and an empty list adds
        // nothing.
        stats.forEachIndexed { index, stat -> buffer.append("\n\tstat($index): $stat") }
        return buffer.toString()
    }
}
