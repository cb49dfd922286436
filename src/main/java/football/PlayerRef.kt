/*
 * Only peopleId, shortName and teamId are stored; other constructor parameters are discarded.
 */
package football

open class PlayerRef(val peopleId: String, membershipId: String, firstName: String, lastName: String,
    val shortName: String, commonName: String, nationality: String, position: String, val teamId: String, teamName: String)
