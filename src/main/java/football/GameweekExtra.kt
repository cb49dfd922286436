/*
 * Holds the current and total gameweek as strings, both empty by default.
 */
package football

data class GameweekExtra(
    val currentGameweek: String = "",
    val totalGameweek: String = "",
) {
    /**
     * The log text is labelled MatchesRoundExtra, not GameweekExtra.
     */
    override fun toString() = "MatchesRoundExtra(currentGameweek=$currentGameweek, totalGameweek=$totalGameweek)"
}
