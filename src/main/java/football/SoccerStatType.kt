/*
 * Lists soccer statistics, each constant exposing its snake_case type string for TypedItem.
 */
package football

enum class SoccerStatType (override val type: String): TypedItem {
    GOALS("goals"),
    ASSISTS("assists"),
    POSSESSION_AVG("possession_avg"),
    CLEAN_SHEETS("clean_sheets"),
    SAVES("saves"),
    FOULS("fouls"),
    FOULED("fouled"),
}
