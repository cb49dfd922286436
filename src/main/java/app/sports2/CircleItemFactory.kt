/*
 * Supplies an action callback that, on each invocation, builds a new
 * SportsRepository.SportsManagers from Australian football score, standings and statistics
 * objects.
 */
package app.sports2

import app.sports.AustralianFootballStatistics
import app.sports.matches.AustralianFootballScoreAdapter
import callbacks.ActionCallback
import standings.AustralianFootballStandingsManager

object CircleItemFactory : ActionCallback {
    override fun invoke(): Any {
        return SportsRepository.SportsManagers(
            AustralianFootballScoreAdapter(),
            AustralianFootballStandingsManager(),
            AustralianFootballStatistics()
        )
    }
}
