/*
 * Gives StatisticsManager the ice hockey setup: seven stats keyed by HockeyStatType and an empty
 * second list. It also rewrites the save percentage for display, and every other player value
 * passes through unchanged.
 */
package app.sports

import football.HockeyStatType
import football.RankedPlayer
import football.TypedItem
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.settings.R

class HockeyStats : StatisticsManager() {
    
    /**
     * Built once on first access, and getStatsConfig then returns this same instance.
     */
    val viewModel by lazy {
        SportsViewModel.Stats(
            listOf(
                SportsViewModel.Stat(R.string.ice_hockey_goals_short, R.string.ice_hockey_goals, HockeyStatType.GOALS),
                SportsViewModel.Stat(R.string.non_translate_assists_short, R.string.non_translate_assists, HockeyStatType.ASSISTS),
                SportsViewModel.Stat(R.string.points_short, R.string.points, HockeyStatType.POINTS),
                SportsViewModel.Stat(R.string.ice_hockey_plus_minus_short, R.string.ice_hockey_plus_minus, HockeyStatType.PLUS_MINUS),
                SportsViewModel.Stat(R.string.penalty_minutes_short, R.string.penalty_minutes, HockeyStatType.PENALTY_MINUTES),
                SportsViewModel.Stat(R.string.win_short, R.string.ice_hockey_wins, HockeyStatType.WINS),
                SportsViewModel.Stat(R.string.ice_hockey_saves_short, R.string.ice_hockey_saves, HockeyStatType.SAVES_PERCENTAGE)
            ),
            ArrayList()
        )
    }

    override fun getStatsConfig() = viewModel

    override fun getSportsType() = SportsType.ICE_HOCKEY

    override fun getPlayerValue(type: TypedItem, player: RankedPlayer): String {
        var value = player.value
        if (type == HockeyStatType.SAVES_PERCENTAGE) {
            // Show the save percentage as a three-decimal fraction without the leading zero
            value.toDoubleOrNull()?.let { v ->
                value = String.format("%.3f", v.toDouble() / 100)
                // Only a leading '0' is cut, so "0.915" becomes ".915". A value of "100" formats
                // to "1.000" and keeps its leading digit.
                if (value[0] == '0') {
                    value = value.substring(1)
                }
            }
        }
        return value
    }
}
