package app.sports

import football.PlayerStats
import football.StatType
import football.TypedItem
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

/**
 * Gives StatisticsManager the football setup. The first list of seven stats is keyed by StatType
 * and the second list of seven is keyed by SoccerStatType. Football overrides getTeamValue, not
 * getPlayerValue.
 */
class FootballStats : StatisticsManager() {
    
    /**
     * The two lists share most label resources, but each is keyed by its own enum. So a matching
     * name in StatType and SoccerStatType still gives two separate entries.
     */
    val viewModel by lazy {
        SportsViewModel.Stats(
            listOf(
                SportsViewModel.Stat(R.string.goals, R.string.goals, StatType.GOALS),
                SportsViewModel.Stat(R.string.assists, R.string.assists, StatType.ASSISTS),
                SportsViewModel.Stat(
                    R.string.goal_assists_short,
                    R.string.goal_assists,
                    StatType.GOAL_INVOLVEMENTS
                ),
                SportsViewModel.Stat(R.string.fouls, R.string.fouls, StatType.FOULS),
                SportsViewModel.Stat(R.string.fouled, R.string.fouled, StatType.FOULED),
                SportsViewModel.Stat(R.string.clean_sheet, R.string.clean_sheet, StatType.CLEAN_SHEETS),
                SportsViewModel.Stat(R.string.saves, R.string.saves, StatType.SAVES)
            ),
            listOf(
                SportsViewModel.Stat(R.string.goals, R.string.goals, football.SoccerStatType.GOALS),
                SportsViewModel.Stat(R.string.assists, R.string.assists, football.SoccerStatType.ASSISTS),
                SportsViewModel.Stat(R.string.possessions, R.string.possessions, football.SoccerStatType.POSSESSION_AVG),
                SportsViewModel.Stat(R.string.clean_sheet, R.string.clean_sheet, football.SoccerStatType.CLEAN_SHEETS),
                SportsViewModel.Stat(R.string.saves, R.string.saves, football.SoccerStatType.SAVES),
                SportsViewModel.Stat(R.string.fouls, R.string.fouls, football.SoccerStatType.FOULS),
                SportsViewModel.Stat(R.string.fouled, R.string.fouled, football.SoccerStatType.FOULED)
            )
        )
    }

    override fun getStatsConfig() = viewModel

    override fun getSportsType() = SportsType.FOOTBALL

    /**
     * Only POSSESSION_AVG is passed through formatOneDecimal. Every other stat type returns
     * stats.value exactly as received.
     */
    override fun getTeamValue(type: TypedItem, stats: PlayerStats) = if (type == football.SoccerStatType.POSSESSION_AVG) {
        formatOneDecimal(stats.value)
    } else {
        stats.value
    }
}
