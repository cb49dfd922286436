/*
 * Player-side statistics row that passes eight values up to PlayerBase and adds area name, area id
 * and team logo as its own properties, with a bracketed toString covering all eleven.
 */
package football

/**
 * teamId is the only nullable parameter and is handed to PlayerBase unchanged.
 */
class PlayerStats (position: String,
                   teamId: String?,
                   teamName: String,
                   teamShortName: String,
                   teamTlaName: String,
                   count: String,
                   countYellow: String,
                   countExpulsion: String,
                   val areaName: String,
                   val areaId: String,
                   val teamLogo: String) : PlayerBase(position, teamId, teamName, teamShortName, teamTlaName, count, countYellow, countExpulsion) {
    /**
     * Prints the teamId slot, which holds the team's id here.
     */
    override fun toString(): String {
        // A null teamId is printed as the text null, because string templates render null values
        // that way.
        return "[position: $position, teamId: $teamId, teamName: $teamName, teamShortName: $teamShortName, teamTlaName: $teamTlaName, count: $count, countYellow: $countYellow, countExpulsion: $countExpulsion, areaName: $areaName, areaId: $areaId, teamLogo: $teamLogo]"
    }
}
