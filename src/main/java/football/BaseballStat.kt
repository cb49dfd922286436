/*
 * Maps each baseball statistic to the lowercase string it exposes as its RankingType type.
 */
package football

enum class BaseballStat(override val type: String): RankingType {
    BATTING_AVERAGE("batting_average"),
    HOME_RUN("home_runs"),
    RUNS("runs"),
    RUNS_BATTLED_IN("runs_batted_in"),
    HITS("hits"),
    DOUBLES("doubles"),
    TRIPLES("triples"),
    WALKS("walks"),
    STOLEN_BASES("stolen_bases"),

    /**
     * Batting statistics come above this line; pitching statistics start here.
     */
    WINNING_PITCHER("winning_pitcher"),
    EARNED_RUN_AVERAGE("earned_run_average"),
    SAVE("saves"),
    INNINGS_PITCHED("innings_pitched"),
}
