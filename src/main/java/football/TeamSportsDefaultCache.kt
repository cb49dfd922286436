/*
 * Holds default reference data for each sport. Each SportsTypeData bundles one sport's areas,
 * competitions, groups, tables and teams, reached by sports key through sportsMap or in list order
 * through sportsList. getCompetition looks up the sport key first, then the competition id.
 * TeamInfo is the team record and carries aliases that the league screens read.
 */
package football

import sports.SportsTypeEntry
import tv.solvinia.molprovider.sports.SportsType

data class TeamSportsDefaultCache(
    val sportsList: List<SportsTypeData>,
    val sportsMap: Map<String, SportsTypeData>,
) {
    /**
     * Returns null when either the sport key or the competition id is absent; an unknown id for a
     * known sport gives null, not an error.
     */
    fun getCompetition(competitionId: String, sportsType: SportsType): CompetitionRound? {
        return sportsMap[sportsType.sportsKey]?.competitionsById?.get(competitionId)
    }

    data class TeamInfo(
        val teamId: String,
        val teamName: String,
        val shortName: String,
        val tlaName: String,
        val teamAreaId: String,
        val teamAreaCode: String,
        val teamAreaName: String,
    ) {
        /**
         * Declared in the body, so it is not a constructor parameter and copy() resets it to its
         * initializer.
         */
        val teamLogo: String = ""

        /** The id and names under the names the league screens read them by. */
        val id: String get() = teamId
        val name: String get() = teamName
        val displayName: String get() = shortName
        val tla: String get() = tlaName
        /**
         * Mutable and part of hashCode, so changing it on an instance held in a HashSet or used as
         * a map key leaves that instance under a stale hash.
         */
        var isFavorite = false

        // teamLogo and isFavorite take part in equality and hashing as well
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TeamInfo) return false
            return teamId == other.teamId &&
                    teamName == other.teamName &&
                    shortName == other.shortName &&
                    tlaName == other.tlaName &&
                    teamAreaId == other.teamAreaId &&
                    teamAreaCode == other.teamAreaCode &&
                    teamAreaName == other.teamAreaName &&
                    teamLogo == other.teamLogo &&
                    isFavorite == other.isFavorite
        }

        /**
         * Folds the same nine properties as equals in the same order, so equal objects get equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + teamName.hashCode()
            result = 31 * result + shortName.hashCode()
            result = 31 * result + tlaName.hashCode()
            result = 31 * result + teamAreaId.hashCode()
            result = 31 * result + teamAreaCode.hashCode()
            result = 31 * result + teamAreaName.hashCode()
            result = 31 * result + teamLogo.hashCode()
            result = 31 * result + if (isFavorite) 1 else 0
            return result
        }

        /**
         * isFavorite and the alias properties are left out of the printed text.
         */
        override fun toString(): String {
            return "[teamId: $teamId, teamName:$teamName, shortName: $shortName, tlaName:$tlaName, " +
                    "teamAreaId:$teamAreaId, teamAreaCode: $teamAreaCode, teamAreaName: $teamAreaName, " +
                    "teamLogo: $teamLogo]"
        }
    }

    /**
     * A plain class, not a data class, so equality is by identity; type is passed only to
     * SportsTypeEntry.
     */
    class SportsTypeData(
        type: SportsType,
        val popularCompetitionIds: List<String>,
        val areas: List<AreaInfo>,
        val competitions: List<CompetitionRound>,
        val competitionsById: Map<String, CompetitionRound>,
        val groups: List<TypedItem>,
        val tables: List<TypedItem>,
        val teamsById: Map<String, TeamInfo>,
    ) : SportsTypeEntry(type) {
        /** The competitions by id and the areas under the names the league screens read them by. */
        val leagueMap: Map<String, CompetitionRound> get() = competitionsById
        /**
         * Each alias returns the same collection instance as its backing property, not a copy.
         */
        val leagues: List<CompetitionRound> get() = competitions
        val teamMap: Map<String, TeamInfo> get() = teamsById
    }
}
