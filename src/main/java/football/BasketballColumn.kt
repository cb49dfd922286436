package football

/**
 * Basketball standings columns in display order. The first three are in every table; the flags
 * pick the rest for the primary (NBA/MLS), secondary (conference) and default tables.
 */
enum class BasketballColumn(
    val label: String,
    private val primary: Boolean,
    private val secondary: Boolean,
    private val default: Boolean,
) {
    GAMES("GP", true, true, true),
    WINS("W", true, true, true),
    LOSSES("L", true, true, true),
    PERCENTAGE("PCT", true, true, false),
    GAMES_BEHIND("GB", true, true, false),
    HOME("HOME", true, false, false),
    ROAD("ROAD", true, false, false),
    POINTS_FOR("PF", false, true, true),
    POINTS_AGAINST("PA", false, true, true),
    POINTS_DIFFERENCE("DIFF", false, true, true);

    fun isPrimaryStat() = primary

    fun isSecondaryStat() = secondary

    fun isDefaultStat() = default
}
