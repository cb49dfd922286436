/*
 * Groups the league's head-to-head teams with its matches, printing each item on its own numbered
 * line.
 */
package football

data class LeagueData(
    val teams: List<Head2HeadTeam>,
    val matches: List<Match>,
) {
    override fun toString(): String {
        val buffer = StringBuffer()
        // Every entry starts with a newline, so two empty lists give an empty string.
        teams.forEachIndexed { index, team -> buffer.append("\nteam($index): $team") }
        matches.forEachIndexed { index, match -> buffer.append("\nmatch($index): $match") }
        return buffer.toString()
    }
}
