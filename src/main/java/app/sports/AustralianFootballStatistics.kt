/*
 * Declares the Australian football stat layout for StatisticsManager as a lazily built Stats with
 * nine player keys and eight team keys. Each key is labelled by a single string resource. The
 * class overrides neither getPlayerValue nor getTeamValue, so every player and team value goes to
 * listeners exactly as the ranking response carries it, with no decimal formatting applied.
 */
package app.sports

import football.AustralianFootballPlayerStat
import football.AustralianFootballTeamStat
import tv.solvinia.mol3.sports.SportsViewModel.Stat
import tv.solvinia.mol3.sports.SportsViewModel.Stats
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.settings.R

/**
 * Adds only configuration. Fetching, item building and listener delivery all come from
 * StatisticsManager.
 */
class AustralianFootballStatistics : StatisticsManager() {

    /**
     * StatisticsManager pairs this type with each team id when it looks up logos for team rows.
     */
    override fun getSportsType(): SportsType = SportsType.AUSTRALIAN_FOOTBALL

    /**
     * Returns the cached value of statsConfigLazy, so the lists are created once per instance and
     * every caller shares them.
     */
    override fun getStatsConfig(): Stats = statsConfigLazy.value

    /**
     * lazy uses its default synchronized mode, so the first getStatsConfig call builds the lists
     * once even if threads race, and later calls return the same Stats. Because this is a public
     * val, it can also be read directly without going through getStatsConfig.
     */
    val statsConfigLazy = lazy {
        // The player list comes first and the team list second. Each Stat passes the same string
        // resource twice, so the short and full labels are identical. GOALS is read from
        // tv.solvinia.mol3.real3.R and needs the qualified name, because the imported R is
        // tv.solvinia.settings.R. The team list has no CLEARANCES entry.
        Stats(
            listOf(
                Stat(
                    tv.solvinia.mol3.real3.R.string.goals,
                    tv.solvinia.mol3.real3.R.string.goals,
                    AustralianFootballPlayerStat.GOALS
                ),
                Stat(
                    R.string.behinds,
                    R.string.behinds,
                    AustralianFootballPlayerStat.BEHINDS
                ),
                Stat(
                    R.string.kicks,
                    R.string.kicks,
                    AustralianFootballPlayerStat.KICKS
                ),
                Stat(
                    R.string.disposals,
                    R.string.disposals,
                    AustralianFootballPlayerStat.DISPOSALS
                ),
                Stat(
                    R.string.hit_outs,
                    R.string.hit_outs,
                    AustralianFootballPlayerStat.HIT_OUTS
                ),
                Stat(
                    R.string.marks,
                    R.string.marks,
                    AustralianFootballPlayerStat.MARKS
                ),
                Stat(
                    R.string.tackles,
                    R.string.tackles,
                    AustralianFootballPlayerStat.TACKLES
                ),
                Stat(
                    R.string.clearances,
                    R.string.clearances,
                    AustralianFootballPlayerStat.CLEARANCES
                ),
                Stat(
                    R.string.handballs,
                    R.string.handballs,
                    AustralianFootballPlayerStat.HANDBALLS
                )
            ),
            listOf(
                Stat(
                    tv.solvinia.mol3.real3.R.string.goals,
                    tv.solvinia.mol3.real3.R.string.goals,
                    AustralianFootballTeamStat.GOALS
                ),
                Stat(
                    R.string.behinds,
                    R.string.behinds,
                    AustralianFootballTeamStat.BEHINDS
                ),
                Stat(
                    R.string.kicks,
                    R.string.kicks,
                    AustralianFootballTeamStat.KICKS
                ),
                Stat(
                    R.string.disposals,
                    R.string.disposals,
                    AustralianFootballTeamStat.DISPOSALS
                ),
                Stat(
                    R.string.hit_outs,
                    R.string.hit_outs,
                    AustralianFootballTeamStat.HIT_OUTS
                ),
                Stat(
                    R.string.marks,
                    R.string.marks,
                    AustralianFootballTeamStat.MARKS
                ),
                Stat(
                    R.string.tackles,
                    R.string.tackles,
                    AustralianFootballTeamStat.TACKLES
                ),
                Stat(
                    R.string.handballs,
                    R.string.handballs,
                    AustralianFootballTeamStat.HANDBALLS
                )
            )
        )
    }
}
