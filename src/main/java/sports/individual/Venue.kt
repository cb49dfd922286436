package sports.individual

/**
 * Venue information
 */
data class Venue(
    val venueId: String,
    val venueName: String,
    val venueCity: String,
    val venueAreaId: String,
    val venueAreaName: String,
)
