/*
 * Supplies an action callback that, on each invocation, builds a new
 * SportsRepository.SportsManagers from cricket provider, standings and statistics objects.
 */
package app.sports2

import app.sports.CricketStats
import app.sports.matches.CricketStatsProvider
import callbacks.ActionCallback
import standings.CricketStandings

object TeamItemFactory : ActionCallback {
    override fun invoke(): Any {
        return SportsRepository.SportsManagers(
            CricketStatsProvider(),
            CricketStandings(),
            CricketStats()
        )
    }
}
