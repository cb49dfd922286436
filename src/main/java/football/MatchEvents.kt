/*
 * Describes one match event and the person involved as a flat record whose fields are all strings
 * defaulting to empty, so callers can supply any subset by named arguments and unset values read
 * as empty rather than null.
 */
package football

/**
 * As a data class, equality, hashing and copy cover every field, so two separate events with
 * identical text compare equal.
 */
data class MatchEvents(
    val eventId: String = "",
    val type: String = "",
    val peopleId: String = "",
    val membershipId: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val shortName: String = "",
    val commonName: String = "",
    val nationality: String = "",
    val teamId: String = "",
    val teamName: String = "",
    val position: String = "",
    val shirtNumber: String = "",
    val role: String = "",
    val nationality_area_id: String = "",
    val pitch_position_horiz: String = "",
    val pitch_position_vert: String = "",
    val pitching_position: String = "",
    val battingPosition: String = "",
    val battingPositionSub: String = "",
    val matchPosition1: String = "",
    val matchPosition2: String = "",
    val eventExtraYards: String = "",
    val eventExtraScoringType: String = "",
    val eventExtraScoringPassFrom: String = "",
    val period: String = "",
    val minute: String = "",
    val second: String = "",
    val minuteExtra: String = "",
    val goalType: String = "",
    val bookingReason: String = ""
)
