/*
 * Holds one favourite team row, and toString prints sportsType before teamId.
 */
package sports.favorite

data class TeamSportsTeamFavEntity(
    val teamId: String,
    val sportsType: String,
) {
    override fun toString(): String = "TeamSportsTeamFavEntity[sportType:$sportsType, teamId:$teamId]"
}
