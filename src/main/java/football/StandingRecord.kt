/*
 * Holds one standing row: an integer type plus matches, wins, draws and losses kept as strings.
 */
package football

data class StandingRecord(
    val type: Int,
    val matches: String,
    val wins: String,
    val draws: String,
    val losses: String,
) {
    override fun toString() =
        "type: $type, matches: $matches, wins:$wins, draws:$draws, losses:$losses"
}
