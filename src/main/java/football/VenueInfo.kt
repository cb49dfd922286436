/*
 * Holds a venue's id, name, city and area as a value type; equality and hashing compare all five
 * fields in declaration order, and the no-argument constructor gives a venue whose fields are all
 * empty strings.
 */
package football

class VenueInfo(
    val venueId: String,
    val venueName: String,
    val venueCity: String,
    val venueAreaId: String,
    val venueAreaName: String
) {
    constructor() : this("", "", "", "", "")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VenueInfo) return false

        if (venueId != other.venueId) return false
        if (venueName != other.venueName) return false
        if (venueCity != other.venueCity) return false
        if (venueAreaId != other.venueAreaId) return false
        if (venueAreaName != other.venueAreaName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = venueId.hashCode()
        result = 31 * result + venueName.hashCode()
        result = 31 * result + venueCity.hashCode()
        result = 31 * result + venueAreaId.hashCode()
        result = 31 * result + venueAreaName.hashCode()
        return result
    }

    /**
     * Joins the fields with " / " inside brackets in declaration order; empty fields still leave
     * their separators in place.
     */
    override fun toString(): String = "[$venueId / $venueName / $venueCity / $venueAreaId / $venueAreaName]"
}
