/*
 * Supplies an action callback that, on each invocation, builds a new
 * SportsRepository.SportsManagers from basketball score, standings and statistics objects.
 */
package app.sports2

import app.sports.BasketballStats
import app.sports.matches.BasketballScoreAdapter
import callbacks.ActionCallback
import standings.BasketballStandings

object FavItemFactory : ActionCallback {
    override fun invoke(): Any {
        return SportsRepository.SportsManagers(
            BasketballScoreAdapter(),
            BasketballStandings(),
            BasketballStats()
        )
    }
}
