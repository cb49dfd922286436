/*
 * Names the season-level football stats, each with a lowercase key returned as its TypedItem type;
 * every key also appears in PlayerStat, in a different order.
 */
package football

enum class SeasonStat(val value : String) : TypedItem {
    PASSING_ATTEMPTS("passing_attempts"),
    PASSING_YARDS("passing_yards"),
    COMPLETE_PASSES("passing_completions"),
    PASSING_TOUCHDOWNS("passing_touchdowns"),
    PASSING_PERCENTAGE("passing_percentage"),
    RECEIVING_YARDS("receiving_yards"),
    RECEIVING_TOUCHDOWNS("receiving_touchdowns"),
    RUSHING_YARDS("rushing_yards"),
    RUSHING_TOUCHDOWNS("rushing_touchdowns");

    override val type: String
        get() = value
}
