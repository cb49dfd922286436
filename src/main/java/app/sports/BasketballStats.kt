/*
 * Gives StatisticsManager the basketball setup: ten stats, each pairing a short and a long label
 * resource with a TeamStatType, plus an empty second list. It also decides how a ranked player's
 * value is shown.
 */
package app.sports

import football.RankedPlayer
import football.TeamStatType
import football.TypedItem
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.settings.R

class BasketballStats : StatisticsManager() {
    
    /**
     * lazy builds the Stats object on first access, and every later getStatsConfig call returns
     * that same instance.
     */
    val viewModel by lazy {
        // The first list holds the ten team stat entries in display order, and the ArrayList
        // passed second leaves basketball with no entries in that list.
        SportsViewModel.Stats(
            listOf(
                SportsViewModel.Stat(R.string.points_short, R.string.basketball_points, TeamStatType.POINTS),
                SportsViewModel.Stat(R.string.three_points_made_short, R.string.three_points_made, TeamStatType.THREE_POINTS_MADE),
                SportsViewModel.Stat(R.string.three_points_percentage_short, R.string.three_points_percentage, TeamStatType.THREE_POINTS_PERCENTAGE),
                SportsViewModel.Stat(R.string.field_goal_percentage_short, R.string.field_goal_percentage, TeamStatType.FIELD_GOAL_PERCENTAGE),
                SportsViewModel.Stat(R.string.free_throw_percentage_short, R.string.free_throw_percentage, TeamStatType.FREE_THROW_PERCENTAGE),
                SportsViewModel.Stat(R.string.non_translate_assists_short, R.string.non_translate_assists, TeamStatType.ASSISTS),
                SportsViewModel.Stat(R.string.rebounds_short, R.string.rebounds, TeamStatType.REBOUNDS_TOTAL),
                SportsViewModel.Stat(R.string.steals_short, R.string.steals, TeamStatType.STEALS),
                SportsViewModel.Stat(R.string.blocks_short, R.string.blocks, TeamStatType.BLOCKS),
                SportsViewModel.Stat(R.string.turnovers_short, R.string.turnovers, TeamStatType.TURNOVERS)
            ),
            ArrayList()
        )
    }

    override fun getStatsConfig() = viewModel

    override fun getSportsType() = SportsType.BASKETBALL

    /**
     * Only THREE_POINTS_MADE shows player.value exactly as received. Every other stat type goes
     * through formatOneDecimal, so percentages and totals alike take that format.
     */
    override fun getPlayerValue(type: TypedItem, player: RankedPlayer) =
        if (type == TeamStatType.THREE_POINTS_MADE) {
            player.value
        } else {
            formatOneDecimal(player.value)
        }
}
