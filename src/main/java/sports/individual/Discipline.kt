/*
 * Groups a discipline's identity, its rounds and its contestant list as immutable data.
 */
package sports.individual

data class Discipline constructor(
    val disciplineId: String,
    val name: String,
    val type: String,
    val rounds: List<Round>,
    val golfContestantList: List<Contestant>
)
