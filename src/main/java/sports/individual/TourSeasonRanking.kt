/*
 * Holds one row of a tour season's standings, with every value, position and points included, kept
 * as the feed's string.
 */
package sports.individual

data class TourSeasonRanking(
    val position: String,
    val peopleId: String,
    val firstName: String,
    val lastName: String,
    val shortName: String,
    val commonName: String,
    val nationalityAreaId: String,
    val nationalityAreaCode: String,
    val nationalityAreaName: String,
    val points: String,
    val wins: String,
    val bestPosition: String,
    val fastestLaps: String,
    val polePosition: String,

    val driverNumber: String,
    val tlaName: String,
)
