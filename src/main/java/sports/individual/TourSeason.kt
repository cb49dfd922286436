package sports.individual

/**
 * One season of a tour, with the competitions parsed for it.
 */
data class TourSeason(
    val tourSeasonId: String,
    val title: String,
    val name: String,
    val logo: String,
    val competitions: List<Competition>,
) {
    /** The id under the name the results readers use. */
    val seasonId: String get() = tourSeasonId
    val key: String get() = tourSeasonId
}
