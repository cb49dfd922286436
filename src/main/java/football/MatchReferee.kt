/*
 * Value type for one referee entry of a match, made of a role plus person and nationality strings.
 * Equality, hashing and the text form all cover every one of the nine fields.
 */
package football

class MatchReferee(
    val role: String,
    val peopleId: String,
    val firstName: String,
    val lastName: String,
    val shortName: String,
    val commonName: String,
    val nationalityAreaId: String,
    val nationalityAreaCode: String,
    val nationalityAreaName: String,
) {
    /**
     * Two referees are equal only when all nine strings match. Identity returns true at once, and
     * any object that is not a MatchReferee, including null, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MatchReferee) return false

        if (role != other.role) return false
        if (peopleId != other.peopleId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (shortName != other.shortName) return false
        if (commonName != other.commonName) return false
        if (nationalityAreaId != other.nationalityAreaId) return false
        if (nationalityAreaCode != other.nationalityAreaCode) return false
        if (nationalityAreaName != other.nationalityAreaName) return false

        return true
    }

    /**
     * Combines the fields in declaration order with the multiplier 31, so objects that are equal
     * by equals also share a hash and behave correctly as map keys or set members.
     */
    override fun hashCode(): Int {
        var result = role.hashCode()
        result = 31 * result + peopleId.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + shortName.hashCode()
        result = 31 * result + commonName.hashCode()
        result = 31 * result + nationalityAreaId.hashCode()
        result = 31 * result + nationalityAreaCode.hashCode()
        result = 31 * result + nationalityAreaName.hashCode()
        return result
    }

    override fun toString(): String {
        return "MatchReferees(role=$role, peopleId=$peopleId, firstName=$firstName, lastName=$lastName, shortName=$shortName, commonName=$commonName, nationalityAreaId=$nationalityAreaId, nationalityAreaCode=$nationalityAreaCode, nationalityAreaName=$nationalityAreaName)"
    }
}
