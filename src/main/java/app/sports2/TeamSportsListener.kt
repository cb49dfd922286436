/*
 * Receives the results of a team request and passes them to every listener registered on the
 * SportsRepository. A failure reaches all listeners as a match update. A loaded team goes out only
 * if its id matches the currently selected team; it is converted into a SportsRepository.Team,
 * with its last and next matches built into items.
 */
package app.sports2

import app.net.error.ApiError
import football.TeamResponse
import stream.callback.UrlCallback
import app.screen.Logger

class TeamSportsListener(private val manager: SportsRepository) : UrlCallback {
    override fun onUrlFailed(teamId: String, error: ApiError) {
        Logger.logInfo("TeamSportsMgr", "teamListener teamId $teamId error $error")
        for (listener in this.manager.listeners) {
            listener.onMatchUpdate(teamId, error)
        }
    }

    override fun onUrlLoaded(teamId: String, response: TeamResponse) {
        val team = response.team
        Logger.logInfo("TeamSportsMgr", "teamListener team $team")
        val manager = this.manager
        // A null selectedTeam never equals teamId, so with no selection every response is dropped.
        // A late reply for a team that is no longer selected is ignored the same way.
        if (teamId == manager.selectedTeam?.id) {
            for (bridge in manager.listeners) {
                // A new Team object, with freshly built match items, is created for each listener,
                // so listeners do not share one instance.
                bridge.onTeamUpdate(
                    SportsRepository.Team(
                        team.teamId,
                        team.extra?.teamLogo,
                        team.teamName,
                        team.extra?.primaryVenueName,
                        team.extra?.nickNames,
                        team.extra?.founded,
                        team.lastMatches.reversed().let {
                            // Last matches are reversed before conversion. Next matches are
                            // converted as received.
                            SportsRepository.buildMatchItems(
                                manager,
                                it
                            )
                        },
                        SportsRepository.buildMatchItems(manager, team.nextMatches)
                    )
                )
            }
        }
    }
}
