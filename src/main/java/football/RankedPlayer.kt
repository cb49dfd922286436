/*
 * Represents one player's entry in a ranking. It adds identity, name variants, nationality and an
 * active flag to the team and count fields kept in PlayerBase. Position, team fields and the three
 * counts are plain constructor parameters passed straight to the base constructor, so reads go
 * through PlayerBase, where value returns count.
 */
package football

class RankedPlayer(
    position: String,
    val peopleId: String,
    val firstName: String,
    val lastName: String,
    val shortName: String,
    val commonName: String,
    val nationalityAreaName: String,
    val nationalityAreaId: String,
    count: String,
    countYellow: String,
    countExpulsion: String,
    teamId: String?,
    teamName: String,
    teamShortName: String,
    teamTlaName: String,
    val isActive: Boolean,
) : PlayerBase(
    position,
    teamId,
    teamName,
    teamShortName,
    teamTlaName,
    count,
    countYellow,
    countExpulsion,
) {
    /**
     * The three counts, including the ranked value, are left out of this text, and a null teamId
     * prints as "null".
     */
    override fun toString(): String {
        return "[position: $position, " +
            "peopleId: $peopleId, " +
            "firstName: $firstName, " +
            "lastName: $lastName, " +
            "shortName: $shortName, " +
            "commonName: $commonName, " +
            "nationalityAreaName: $nationalityAreaName, " +
            "nationalityAreaId: $nationalityAreaId, " +
            "teamId: $teamId, " +
            "teamName: $teamName, " +
            "teamShortName: $teamShortName, " +
            "teamTlaName: $teamTlaName, " +
            "isActive: $isActive]"
    }
}
