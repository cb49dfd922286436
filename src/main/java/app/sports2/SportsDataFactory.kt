/*
 * Builds a new set of ice hockey managers on every invocation: HockeyScoreProvider for matches,
 * IceHockeyStandings for standings and HockeyStats for statistics.
 */
package app.sports2

import app.sports.matches.HockeyScoreProvider
import app.sports.HockeyStats
import app.sports2.SportsRepository
import standings.IceHockeyStandings

object SportsDataFactory : () -> SportsRepository.SportsManagers {

    override fun invoke(): SportsRepository.SportsManagers =
        SportsRepository.SportsManagers(
            matchesMgr = HockeyScoreProvider(),
            standingsMgr = IceHockeyStandings(),
            statisticsMgr = HockeyStats(),
        )
}
