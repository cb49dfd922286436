/*
 * Holds one competition's identifiers, area and list of seasons as immutable data.
 */
package sports.individual

data class Competition constructor(
    val competitionId: String,
    val name: String,
    val type: String,
    val format: String,
    val areaId: String,
    val areaName: String,
    val seasons: List<Season>
)
