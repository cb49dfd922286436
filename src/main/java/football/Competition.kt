/*
 * Holds one competition's metadata and its list of seasons as a value type. Equality and hashing
 * cover all nine properties, and seasons are compared element by element through List equality.
 * toString prints a bracketed header followed by one line per season.
 */
package football

class Competition(
    val competitionId: String,
    val name: String,
    val areaId: String,
    val areaName: String,
    val gender: String,
    val type: String,
    val format: String,
    val lastUpdated: String,
    val seasons: List<Season>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Competition) return false

        // Every property must match, lastUpdated and seasons included, so two records that differ
        // only in update time are unequal.
        if (competitionId != other.competitionId) return false
        if (name != other.name) return false
        if (areaId != other.areaId) return false
        if (areaName != other.areaName) return false
        if (gender != other.gender) return false
        if (type != other.type) return false
        if (format != other.format) return false
        if (lastUpdated != other.lastUpdated) return false
        if (seasons != other.seasons) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same nine properties as equals, in the same order, with multiplier 31 so that
        // equal objects hash equally. Adding a property to one of the two methods means adding it
        // to the other.
        var result = competitionId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + areaId.hashCode()
        result = 31 * result + areaName.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + lastUpdated.hashCode()
        result = 31 * result + seasons.hashCode()
        return result
    }


    override fun toString(): String {
        val sb = StringBuffer()
        // The header leaves out lastUpdated; each season then goes on its own line tagged with its
        // zero-based index, as in [season(0) - ...].
        sb.append("[competitionId: $competitionId, name: $name, areaId:$areaId, areaName:$areaName, gender:$gender, type:$type, format:$format]")
        seasons.forEachIndexed { index, season ->
            sb.append("\n[season($index) - $season]")
        }
        return sb.toString()
    }
}
