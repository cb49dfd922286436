/*
 * Open base holding a score type and both sides' scores as strings, empty by default.
 */
package football

open class MatchScore(
    val type: String = "",
    val scoreA: String = "",
    val scoreB: String = "",
) {
    override fun toString() = "[$type / $scoreA / $scoreB]"
}
