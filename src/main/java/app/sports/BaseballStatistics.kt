/*
 * Declares the baseball stat layout for StatisticsManager and formats batting averages in player
 * rows. The Stats it builds holds 13 player keys and an empty team list, and getTeamValue is not
 * overridden. Every key except BATTING_AVERAGE, including EARNED_RUN_AVERAGE and INNINGS_PITCHED,
 * is passed through as the raw response string.
 */
package app.sports

import football.BaseballStat
import football.RankedPlayer
import football.TypedItem
import kotlinx.coroutines.AppUtils
import tv.solvinia.mol3.sports.SportsViewModel.Stat
import tv.solvinia.mol3.sports.SportsViewModel.Stats
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.settings.R
import util.NumberParser

class BaseballStatistics : StatisticsManager() {

    /**
     * StatisticsManager pairs this type with team ids when it looks up logos for team rows.
     */
    override fun getSportsType(): SportsType = SportsType.BASEBALL

    override fun getPlayerValue(
        type: TypedItem,
        item: RankedPlayer,
    ): String {
        // Starts from the raw response string, so every key other than BATTING_AVERAGE returns it
        // unchanged. For example, "0.2857" formats to "0.286", then loses its leading 0 and
        // becomes ".286".
        var value = item.value
        // The "%.3f" pattern gives three decimals, and a single leading 0 is then dropped, so a
        // value of 1 or more keeps its leading digit. A value that does not parse falls back to
        // 0.0, giving ".000".
        if (type == BaseballStat.BATTING_AVERAGE) {
            // 앞자리 0 제거 (예: 0.300 -> .300)
            value = AppUtils.formatLocalized("%.3f", NumberParser.parseDoubleOrNull(value)?.toDouble() ?: 0.0).removePrefix("0")
        }
        return value
    }

    /**
     * Returns the lazily built Stats, which is created on the first call and reused after that.
     */
    override fun getStatsConfig(): Stats = statsConfigLazy.value

    /**
     * The second constructor argument is an empty ArrayList, so baseball has no team stat keys.
     * Each player entry is keyed by a BaseballStat value.
     */
    val statsConfigLazy = lazy {
        Stats(
            listOf(
                Stat(
                    R.string.batting_average_short,
                    R.string.batting_average,
                    BaseballStat.BATTING_AVERAGE
                ),
                Stat(
                    R.string.home_runs_short,
                    R.string.home_runs,
                    BaseballStat.HOME_RUN
                ),
                Stat(
                    R.string.runs_short,
                    R.string.runs,
                    BaseballStat.RUNS
                ),
                Stat(
                    R.string.runs_batted_in_short,
                    R.string.runs_batted_in,
                    BaseballStat.RUNS_BATTLED_IN
                ),
                Stat(
                    R.string.hits_short,
                    R.string.hits,
                    BaseballStat.HITS
                ),
                Stat(
                    R.string.doubles_short,
                    R.string.doubles,
                    BaseballStat.DOUBLES
                ),
                Stat(
                    R.string.triples_short,
                    R.string.triples,
                    BaseballStat.TRIPLES
                ),
                Stat(
                    R.string.walks_short,
                    R.string.walks,
                    BaseballStat.WALKS
                ),
                Stat(
                    R.string.stolen_bases_short,
                    R.string.stolen_bases,
                    BaseballStat.STOLEN_BASES
                ),
                Stat(
                    R.string.winning_pitcher_short,
                    R.string.winning_pitcher,
                    BaseballStat.WINNING_PITCHER
                ),
                Stat(
                    R.string.earned_run_average_short,
                    R.string.earned_run_average,
                    BaseballStat.EARNED_RUN_AVERAGE
                ),
                Stat(
                    R.string.baseball_saves_short,
                    R.string.baseball_saves,
                    BaseballStat.SAVE
                ),
                Stat(
                    R.string.innings_pitched_short,
                    R.string.innings_pitched,
                    BaseballStat.INNINGS_PITCHED
                ),
            ),
            ArrayList()
        )
    }
}
