/*
 * Forwards the outcome of a season table load to every ranking listener held by the owning
 * RaceModels. A non-empty total ranking is delivered with onRankingsLoaded; an empty ranking or a
 * failure both send onSeasonReset, so listeners see no difference between them. Each result is
 * logged under the MotorSports tag.
 */
package app.sports.tour

import app.callback.QualityCallback
import app.net.error.ApiError
import app.screen.Logger2
import sports.individual.GetTourSeasonTables
import sports.individual.TourSeasonRanking

class SeasonLoadCallback(val owner: RaceModels) : QualityCallback {
    override fun notifySuccess(seasonId: String, tables: GetTourSeasonTables) {
        Logger2.logInfo("MotorSports", "onSuccess seasonId $seasonId")
        val ranks: List<TourSeasonRanking> = tables.totalRanking
        if (ranks.isNotEmpty()) {
            owner.rankingListeners.forEach { it.onRankingsLoaded(seasonId, ranks) }
        } else {
            owner.rankingListeners.forEach { it.onSeasonReset(seasonId) }
        }
    }

    override fun notifyFailure(seasonId: String, error: ApiError) {
        Logger2.logInfo("MotorSports", "onFail seasonId $seasonId, error $error")
        owner.rankingListeners.forEach { it.onSeasonReset(seasonId) }
    }
}
