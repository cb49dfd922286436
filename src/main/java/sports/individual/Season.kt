/*
 * Immutable record of one season: its id, names, start and end dates as strings, logo, and
 * optional extra and discipline data.
 */
package sports.individual

data class Season(
    val seasonId: String,
    val title: String,
    val originalName: String,
    val startDate: String,
    val endDate: String,
    val logo: String,
    val seasonExtra: IndividualSportsCache.SeasonExtra?,
    val discipline: Discipline?,
)
