package sports.individual

/**
 * The tour of a results response, with the tour season whose competitions carry the results.
 */
data class TourResult(
    val tourId: String,
    val name: String,
    val extra: TourSeason,
)
