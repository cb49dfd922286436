/*
 * Pairs a medal round string with optional venue information for a round.
 */
package sports.individual

data class RoundExtra(
    val medalRound: String,
    val venue: VenueInfo?,
)
