/*
 * Supplies an action callback that, on each invocation, builds a new
 * SportsRepository.SportsManagers from baseball score, standings and statistics objects.
 */
package app.sports2

import app.sports.BaseballStatistics
import app.sports.matches.BaseballScoreAdapter
import callbacks.ActionCallback
import standings.BaseballStandingsManager

object TourItemFactory : ActionCallback {
    override fun invoke(): Any {
        return SportsRepository.SportsManagers(
            BaseballScoreAdapter(),
            BaseballStandingsManager(),
            BaseballStatistics()
        )
    }
}
