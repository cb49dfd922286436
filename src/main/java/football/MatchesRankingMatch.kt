/*
 * Models a ranking entry that has two string scores, a winner id, and the Match list behind it.
 */
package football

data class MatchesRankingMatch(
    val type: String,
    val id: String,
    val name: String,
    val aggregationType: String,
    val scoreA: String,
    val scoreB: String,
    val winnerTeamId: String,
    val matches: List<Match>,
) {
    /**
     * Prints one header line, then one line per match labelled by its zero-based index, such as
     * "match(0) - …"; an empty list yields only the header.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("type: $type, id: $id, name: $name, aggregationType: $aggregationType, scoreA: $scoreA, scoreB: $scoreB, winnerTeamId: $winnerTeamId")
        matches.forEachIndexed { index, it ->
            sb.append("\nmatch($index) - $it")
        }
        return sb.toString()
    }
}
