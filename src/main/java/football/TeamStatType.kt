/*
 * Lists the team statistic kinds, each mapped to a lowercase snake_case key.
 */
package football

enum class TeamStatType(
    override val type: String,
) : TypedItem {
    POINTS("points"),
    THREE_POINTS_MADE("three_points_made"),
    THREE_POINTS_PERCENTAGE("three_points_percentage"),
    /**
     * The key strings use plural "goals" and "throws" even though the constant names are singular.
     */
    FIELD_GOAL_PERCENTAGE("field_goals_percentage"),
    FREE_THROW_PERCENTAGE("free_throws_percentage"),
    ASSISTS("assists"),
    REBOUNDS_TOTAL("rebounds_total"),
    STEALS("steals"),
    BLOCKS("blocks"),
    TURNOVERS("turnovers"),
}
