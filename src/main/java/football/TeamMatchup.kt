/*
 * Holds a matchup type and two team strings, printed by toString.
 */
package football

data class TeamMatchup(
    val type: String,
    val teamA: String,
    val teamB: String,
) {
    override fun toString(): String {
        return "type: $type, teamA: $teamA, teamB: $teamB"
    }
}
