/*
 * Holds a process-wide, mutable map from String keys to pairs of string maps, one for competitions
 * and one for teams. The pair type compares and hashes by the contents of both maps.
 */
package football

class CompetitionTeamCache {
    class CompetitionTeamMap(
        val compMap: HashMap<String, String>,
        val teamMap: HashMap<String, String>,
    ) {
        /** compMap under its full name. */
        val competitionMap: HashMap<String, String> get() = compMap

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is CompetitionTeamMap) return false

            if (compMap != other.compMap) return false
            if (teamMap != other.teamMap) return false

            return true
        }

        override fun hashCode(): Int {
            var result = compMap.hashCode()
            result = 31 * result + teamMap.hashCode()
            return result
        }

        override fun toString(): String {
            return "YouTubeChannelInfo(compMap=$compMap, teamMap=$teamMap)"
        }
    }

    companion object {
        /**
         * Shared through the companion object and exposed to Java callers as a plain static field.
         * It is an ordinary HashMap with no locking of its own.
         */
        @JvmField
        var cache = hashMapOf<String, CompetitionTeamMap>()
    }
}
