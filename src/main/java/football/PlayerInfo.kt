/*
 * Adds only a statsType to the identity fields that it passes unchanged to PlayerRef; statsType is
 * 0 when a caller omits it.
 */
package football

class PlayerInfo(
    peopleId: String,
    membershipId: String,
    firstName: String,
    lastName: String,
    shortName: String,
    commonName: String,
    nationality: String,
    position: String,
    teamId: String,
    teamName: String,
    val statsType: Int = 0,
) : PlayerRef(peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName) {
}
