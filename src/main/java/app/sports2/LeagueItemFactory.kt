/*
 * Supplies an action callback that, on each invocation, builds a new
 * SportsRepository.SportsManagers from football score, standings and statistics objects.
 */
package app.sports2

import app.sports.FootballStats
import app.sports.matches.FootballScoreProvider
import callbacks.ActionCallback
import standings.FootballStandings

object LeagueItemFactory : ActionCallback {
    override fun invoke(): Any {
        return SportsRepository.SportsManagers(
            FootballScoreProvider(),
            FootballStandings(),
            FootballStats()
        )
    }
}
