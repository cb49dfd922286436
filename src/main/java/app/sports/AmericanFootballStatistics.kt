/*
 * Supplies the American football stat layout and the display formatting for its ranking values on
 * top of StatisticsManager. StatisticsManager turns ranking responses into items and calls
 * getPlayerValue or getTeamValue once per row. The Stats built in statsConfigLazy pairs a short
 * and a full label resource with an AmericanFootballPlayerStat or AmericanFootballTeamStat key: 13
 * for players and 9 for teams. Only the percentage and rating keys are reformatted, and every
 * other value is shown as the raw string from the response.
 */
package app.sports

import football.AmericanFootballPlayerStat
import football.AmericanFootballTeamStat
import football.RankedPlayer
import football.PlayerStats
import football.TypedItem
import tv.solvinia.mol3.sports.SportsViewModel.Stat
import tv.solvinia.mol3.sports.SportsViewModel.Stats
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.settings.R

class AmericanFootballStatistics : StatisticsManager() {

    /**
     * StatisticsManager passes this type, together with each team id, when it looks up logos for
     * team rows.
     */
    override fun getSportsType(): SportsType = SportsType.AMERICAN_FOOTBALL

    override fun getPlayerValue(
        type: TypedItem,
        item: RankedPlayer,
    ): String {
        // The two rate-like player keys share one branch that goes through formatOneDecimal. For
        // example, a PASSING_RATING of "97.36" becomes "97.4", a value that does not parse becomes
        // "0", and PASSING_YARDS "312" stays "312".
        return when (type) {
            AmericanFootballPlayerStat.PASSING_PERCENTAGE,
            AmericanFootballPlayerStat.PASSING_RATING -> formatOneDecimal(item.value)
            else -> item.value
        }
    }

    override fun getTeamValue(
        type: TypedItem,
        item: PlayerStats,
    ): String {
        return when (type) {
            // The team list below has no rating entry, so only the team passing percentage is
            // rounded here. For example, "61.27" gives "61.3".
            AmericanFootballTeamStat.PASSING_PERCENTAGE -> formatOneDecimal(item.value)
            else -> item.value
        }
    }

    /**
     * Each call returns the same Stats instance. lazy builds it on the first call and caches it,
     * and its default synchronized mode means concurrent first calls still build it only once.
     */
    override fun getStatsConfig(): Stats = statsConfigLazy.value

    /**
     * The first list holds player keys and the second holds team keys. The team list leaves out
     * passing rating, receptions, tackles and interceptions. Tackles is the only entry whose full
     * label comes from a sport-prefixed resource, american_football_tackles, while its short label
     * is the shared tackles_short.
     */
    val statsConfigLazy = lazy {
        Stats(
            listOf(
                Stat(
                    R.string.passing_yards_short,
                    R.string.passing_yards,
                    AmericanFootballPlayerStat.PASSING_YARDS
                ),
                Stat(
                    R.string.passing_attempts_short,
                    R.string.passing_attempts,
                    AmericanFootballPlayerStat.PASSING_ATTEMPTS
                ),
                Stat(
                    R.string.complete_passes_short,
                    R.string.complete_passes,
                    AmericanFootballPlayerStat.COMPLETE_PASSES
                ),
                Stat(
                    R.string.passing_percentage_short,
                    R.string.passing_percentage,
                    AmericanFootballPlayerStat.PASSING_PERCENTAGE
                ),
                Stat(
                    R.string.passing_touchdowns_short,
                    R.string.passing_touchdowns,
                    AmericanFootballPlayerStat.PASSING_TOUCHDOWNS
                ),
                Stat(
                    R.string.passing_rating_short,
                    R.string.passing_rating,
                    AmericanFootballPlayerStat.PASSING_RATING
                ),
                Stat(
                    R.string.rushing_yards_short,
                    R.string.rushing_yards,
                    AmericanFootballPlayerStat.RUSHING_YARDS
                ),
                Stat(
                    R.string.rushing_touchdowns_short,
                    R.string.rushing_touchdowns,
                    AmericanFootballPlayerStat.RUSHING_TOUCHDOWNS
                ),
                Stat(
                    R.string.receptions_short,
                    R.string.receptions,
                    AmericanFootballPlayerStat.RECEPTIONS
                ),
                Stat(
                    R.string.receiving_yards_short,
                    R.string.receiving_yards,
                    AmericanFootballPlayerStat.RECEIVING_YARDS
                ),
                Stat(
                    R.string.receiving_touchdowns_short,
                    R.string.receiving_touchdowns,
                    AmericanFootballPlayerStat.RECEIVING_TOUCHDOWNS
                ),
                Stat(
                    R.string.tackles_short,
                    R.string.american_football_tackles,
                    AmericanFootballPlayerStat.TACKLES
                ),
                Stat(
                    R.string.interceptions_short,
                    R.string.interceptions,
                    AmericanFootballPlayerStat.INTERCEPTIONS
                ),
            ),
            listOf(
                Stat(
                    R.string.passing_yards_short,
                    R.string.passing_yards,
                    AmericanFootballTeamStat.PASSING_YARDS
                ),
                Stat(
                    R.string.passing_attempts_short,
                    R.string.passing_attempts,
                    AmericanFootballTeamStat.PASSING_ATTEMPTS
                ),
                Stat(
                    R.string.complete_passes_short,
                    R.string.complete_passes,
                    AmericanFootballTeamStat.COMPLETE_PASSES
                ),
                Stat(
                    R.string.passing_percentage_short,
                    R.string.passing_percentage,
                    AmericanFootballTeamStat.PASSING_PERCENTAGE
                ),
                Stat(
                    R.string.passing_touchdowns_short,
                    R.string.passing_touchdowns,
                    AmericanFootballTeamStat.PASSING_TOUCHDOWNS
                ),
                Stat(
                    R.string.rushing_yards_short,
                    R.string.rushing_yards,
                    AmericanFootballTeamStat.RUSHING_YARDS
                ),
                Stat(
                    R.string.rushing_touchdowns_short,
                    R.string.rushing_touchdowns,
                    AmericanFootballTeamStat.RUSHING_TOUCHDOWNS
                ),
                Stat(
                    R.string.receiving_yards_short,
                    R.string.receiving_yards,
                    AmericanFootballTeamStat.RECEIVING_YARDS
                ),
                Stat(
                    R.string.receiving_touchdowns_short,
                    R.string.receiving_touchdowns,
                    AmericanFootballTeamStat.RECEIVING_TOUCHDOWNS
                ),
            )
        )
    }
}
