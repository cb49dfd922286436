/*
 * Base record of a contestant's identity and nationality, extended with sport-specific results by
 * the golf and race subclasses.
 */
package sports.individual

open class Contestant constructor(
    val position: String,
    val peopleId: String,
    val firstName: String,
    val lastName: String,
    val shortName: String,
    val commonName: String,
    val tlaName: String,
    val nationalityAreaId: String,
    val nationalityAreaCode: String,
    val nationalityAreaName: String
)
