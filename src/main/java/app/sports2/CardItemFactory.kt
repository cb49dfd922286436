/*
 * Supplies an action callback that, each time it is invoked, builds a new
 * SportsRepository.SportsManagers from American football match, standings and statistics objects.
 */
package app.sports2

import app.sports.AmericanFootballStatistics
import app.sports.matches.AmericanFootballMatches
import callbacks.ActionCallback
import standings.AmericanFootballStandingsManager

object CardItemFactory : ActionCallback {
    override fun invoke(): Any {
        return SportsRepository.SportsManagers(
            AmericanFootballMatches(),
            AmericanFootballStandingsManager(),
            AmericanFootballStatistics()
        )
    }
}
