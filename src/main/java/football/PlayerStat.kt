/*
 * Names the per-player football stats, each tied to a lowercase key that it also returns as its
 * TypedItem type.
 */
package football

enum class PlayerStat(val value : String) : TypedItem {
    PASSING_YARDS("passing_yards"),
    PASSING_ATTEMPTS("passing_attempts"),
    /**
     * The key here is passing_completions, not the constant's name, so match stats by value rather
     * than by name.
     */
    COMPLETE_PASSES("passing_completions"),
    PASSING_PERCENTAGE("passing_percentage"),
    PASSING_TOUCHDOWNS("passing_touchdowns"),
    PASSING_RATING("passing_rating"),
    RECEPTIONS("receptions"),
    RECEIVING_YARDS("receiving_yards"),
    RECEIVING_TOUCHDOWNS("receiving_touchdowns"),
    RUSHING_YARDS("rushing_yards"),
    RUSHING_TOUCHDOWNS("rushing_touchdowns"),
    INTERCEPTIONS("interceptions"),
    TACKLES("tackles");

    override val type: String
        get() = value
}
