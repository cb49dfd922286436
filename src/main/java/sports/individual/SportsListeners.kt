/*
 * Holds the coroutine scope and the three listener lists through which the individual-sports
 * request functions report back. Each request extension function ends by calling one of the
 * forwarders. Each forwarder relays the call to every listener in its list at that moment, on
 * whatever thread finished the request. Callers register on resultListeners, tableListeners or
 * rankingListeners before starting a request to receive its outcome.
 */
package sports.individual

import tv.solvinia.molprovider.sports.SportsType
import kotlinx.coroutines.launch
import app.callback.ContentsCallback
import app.callback.QualityCallback
import app.callback.SeasonCallback
import app.net.error.ApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CopyOnWriteArrayList

class SportsListeners {
    /**
     * Requests launched here run on the IO dispatcher, off the calling thread.
     */
    val scope = CoroutineScope(Dispatchers.IO + Job())

    /** Starts the results request of a season on this scope; the result reaches resultForwarder. */
    fun requestMainRounds(type: SportsType, seasonId: String, current: Boolean) {
        // The returned Job is not kept, so the outcome arrives only through resultListeners.
        scope.launch {
            requestResult(type, seasonId, current)
        }
    }

    /** Requests a tour season's standings table; the result reaches tableForwarder. */
    suspend fun requestTables(type: SportsType, tourSeasonId: String) =
        requestTourSeasonTables(type, tourSeasonId, this)

    /**
     * Copy-on-write lists let listeners be added or removed from any thread during a dispatch. A
     * dispatch already in progress iterates a snapshot, so it misses listeners added meanwhile.
     */
    val resultListeners = CopyOnWriteArrayList<SeasonCallback>()
    val resultForwarder = ResultForwarder()
    inner class ResultForwarder : SeasonCallback {
        override fun notifySuccess(seasonId: String, data: GetResults) {
            resultListeners.forEach { it.notifySuccess(seasonId, data) }
        }
        override fun notifyFailure(seasonId: String, error: ApiError) {
            resultListeners.forEach { it.notifyFailure(seasonId, error) }
        }
    }

    val tableListeners = CopyOnWriteArrayList<QualityCallback>()
    val tableForwarder = TableForwarder()
    inner class TableForwarder : QualityCallback {
        override fun notifySuccess(seasonId: String, data: GetTourSeasonTables) {
            tableListeners.forEach { it.notifySuccess(seasonId, data) }
        }
        override fun notifyFailure(seasonId: String, error: ApiError) {
            tableListeners.forEach { it.notifyFailure(seasonId, error) }
        }
    }

    val rankingListeners = CopyOnWriteArrayList<ContentsCallback>()
    val rankingForwarder = RankingForwarder()
    inner class RankingForwarder : ContentsCallback {
        override fun notifySuccess(rankingId: String, data: GetRankings) {
            rankingListeners.forEach { it.notifySuccess(rankingId, data) }
        }
        override fun notifyFailure(rankingId: String, error: ApiError) {
            rankingListeners.forEach { it.notifyFailure(rankingId, error) }
        }
    }
}
