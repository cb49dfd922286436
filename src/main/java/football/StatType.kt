/*
 * Enumerates player statistic categories, each carrying a lowercase snake_case key.
 */
package football

//         "goals","assists","goal_involvements","fouls","fouled","clean_sheets","saves"
enum class StatType(val value: String) : TypedItem {
    GOALS("goals"),
    ASSISTS("assists"),
    GOAL_INVOLVEMENTS("goal_involvements"),
    FOULS("fouls"),
    FOULED("fouled"),
    CLEAN_SHEETS("clean_sheets"),
    SAVES("saves");

    /**
     * Satisfies TypedItem by returning that same key, so type always equals value.
     */
    override val type: String
        get() = value
}
