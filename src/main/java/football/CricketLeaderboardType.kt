/*
 * Lists the cricket leaderboard kinds, each exposing its lowercase key string as TypedItem's type.
 */
package football

enum class CricketLeaderboardType(
    override val type: String,
) : TypedItem {
    HIGH_SCORES("high_scores"),
    MOST_FOURS("most_fours"),
    MOST_RUNS("most_runs"),
    MOST_SIXES("most_sixes"),
    Wickets("wickets"),
}
