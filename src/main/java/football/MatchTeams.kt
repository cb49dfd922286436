/*
 * Pairs two team identifiers as a value type with field-wise equality and hashing; the no-argument
 * constructor yields two empty strings.
 */
package football

class MatchTeams(
    val teamA: String,
    val teamB: String
) {
    constructor() : this("", "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchTeams) return false

        if (teamA != other.teamA) return false
        if (teamB != other.teamB) return false

        return true
    }

    override fun hashCode(): Int {
        var result = teamA.hashCode()
        result = 31 * result + teamB.hashCode()
        return result
    }

    /**
     * The printed label is fixed text that differs from this class's name.
     */
    override fun toString(): String {
        return "MatchesDayMatchExtraFormation(teamA=$teamA, teamB=$teamB)"
    }
}
