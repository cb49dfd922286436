/*
 * Receives a world ranking result by its id, turns each WeeklyRanking entry into a
 * GolfRankingItem, and passes the list to the listeners that the owner holds. The owner's listener
 * list is read again on every call, so listeners added later are told too.
 */
package app.sports.tour

import app.callback.ContentsCallback
import app.net.error.ApiError
import app.screen.Logger2
import app.sports2.IndividualSportsManager
import sports.individual.GetRankings
import sports.individual.WeeklyRanking

/**
 * Turns a world ranking result into golf ranking rows for the owner's listeners. An empty ranking
 * or a failure resets them instead.
 */
class GolfRankingCallback(val owner: TourResultModels) : ContentsCallback {

    override fun notifySuccess(id: String, data: GetRankings) {
        Logger2.logInfo("GolfRanking", "onSuccess rankingId $id")
        // Entries that are not WeeklyRanking are dropped, so a list holding only other types ends
        // in the reset branch below.
        val items = data.ranking.peopleList.filterIsInstance<WeeklyRanking>().mapTo(ArrayList()) {
            IndividualSportsManager.GolfRankingItem(
                it.position,
                it.commonName,
                it.averagePoints,
                it.totalPoints,
                it.pointsLost,
                it.pointsWon,
            )
        }
        if (items.isNotEmpty()) {
            // Every listener gets the same list instance, so a change one listener makes is seen
            // by the rest.
            owner.rankingListeners.forEach { it.onGolfRankingsLoaded(id, items) }
        } else {
            owner.rankingListeners.forEach { it.onGolfSeasonReset(id) }
        }
    }

    override fun notifyFailure(id: String, error: ApiError) {
        Logger2.logInfo("GolfRanking", "onFail rankingId $id, error $error")
        owner.rankingListeners.forEach { it.onGolfSeasonReset(id) }
    }
}
