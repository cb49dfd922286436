/*
 * Lists hockey statistics, each constant carrying its snake_case type string for TypedItem.
 */
package football

enum class HockeyStatType (override val type: String): TypedItem {
    GOALS("goals"),
    ASSISTS("assists"),
    POINTS("points"),
    PLUS_MINUS("plus_minus"),
    PENALTY_MINUTES("penalty_minutes"),
    // goalie
    WINS("wins"),
    SAVES_PERCENTAGE("saves_percentage")

}
