/*
 * Gives StatisticsManager the cricket setup: five leaderboard stats with short and long label
 * resources and an empty second list. No value formatting is overridden, so the base class handles
 * how values are shown.
 */
package app.sports

import football.CricketLeaderboardType
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.settings.R

class CricketStats : StatisticsManager() {
    
    /**
     * Built once on first access, and getStatsConfig then returns this same instance.
     */
    val viewModel by lazy {
        SportsViewModel.Stats(
            listOf(
                SportsViewModel.Stat(R.string.high_scores_short, R.string.high_scores, CricketLeaderboardType.HIGH_SCORES),
                SportsViewModel.Stat(R.string.most_runs_short, R.string.most_runs, CricketLeaderboardType.MOST_RUNS),
                SportsViewModel.Stat(R.string.most_fours_short, R.string.most_fours, CricketLeaderboardType.MOST_FOURS),
                SportsViewModel.Stat(R.string.most_sixes_short, R.string.most_sixes, CricketLeaderboardType.MOST_SIXES),
                SportsViewModel.Stat(R.string.wickets_short, R.string.wickets, CricketLeaderboardType.Wickets)
            ),
            ArrayList()
        )
    }

    override fun getStatsConfig() = viewModel

    override fun getSportsType() = SportsType.CRICKET
}
