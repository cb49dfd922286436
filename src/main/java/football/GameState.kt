/*
 * Holds a snapshot of game progress as strings, every field defaulting to empty so callers set
 * only the ones that apply.
 */
package football

data class GameState(
    val period: String = "",
    val clock: String = "",
    val gameMinute: String = "",
    val atBatIndex: String = "",
    val batter: String = "",
    val pitcher: String = "",
    val outs: String = "",
    val strikes: String = "",
    val balls: String = "",
    val down: String = "",
    val redZone: String = "",
    val toGo: String = ""
) {
    /**
     * Only period, clock and gameMinute are printed, e.g. [period: 2, clock: 12:00, gameMinute:
     * 48]; batter, count, down and the rest stay out.
     */
    override fun toString() = StringBuilder("[period: ").append(period).append(", clock: ").append(clock).append(", gameMinute: ").append(gameMinute).append(']').toString()
}
