/*
 * Receives, per request id, either a GetRankings result or an ApiError.
 */
package app.callback

import app.net.error.ApiError
import sports.individual.GetRankings

interface ContentsCallback {
    fun notifySuccess(id: String, data: GetRankings)
    fun notifyFailure(id: String, error: ApiError)
}
