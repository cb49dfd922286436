/*
 * Writes the ids of the current favorite leagues and teams to the two DAOs, clears each list after
 * its write, then calls onReset on every favorite listener.
 */
package app.sports2

import tv.solvinia.mol3.sports.SportsViewModel

internal class RemoveAllFavoritesJob(
    private val model: SportsViewModel,
) {

    fun run() {
        model.favLeagueDao.insertTeamIds(ArrayList(model.favoriteLeagues.map { it.id }))
        model.favoriteLeagues.clear()
        model.favTeamDao.insertCompetitionIds(ArrayList(model.favoriteTeams.map { it.id }))
        model.favoriteTeams.clear()
        model.favoriteListeners.forEach { it.onReset() }
    }
}
