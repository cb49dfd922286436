/*
 * Holds a club's address, website, names, founded value, colours, logo, nicknames and primary
 * venue, all as strings; toString prints all eleven fields as comma-separated name: value pairs
 * without a class label.
 */
package football

data class ClubDetails(
    val address: String,
    val addressZip: String,
    val addressCity: String,
    val website: String,
    val officialName: String,
    val founded: String,
    val clubColors: String,
    val teamLogo: String,
    val nickNames: String,
    val primaryVenueId: String,
    val primaryVenueName: String
) {
    override fun toString(): String {
        return "address: $address, addressZip: $addressZip, addressCity: $addressCity, website: $website, " +
                "officialName: $officialName, founded: $founded, clubColors: $clubColors, teamLogo: $teamLogo, " +
                "nickNames: $nickNames, primaryVenueId: $primaryVenueId, primaryVenueName: $primaryVenueName"
    }
}
