/*
 * Holds one favourite competition row, and toString prints its id and name but not sportsType.
 */
package sports.favorite

data class SportsTeamCompetitionsFavEntity(
    val competitionsId: String,
    val competitionsName: String,
    val sportsType: String,
) {
    override fun toString(): String =
        "SportsTeamCompetitionsFavEntity[competitionsId:$competitionsId, competitionsName:$competitionsName]"
}
