/*
 * Delivers, for each request id, either a GetTourSeasonTables result or an ApiError.
 */
package app.callback

import app.net.error.ApiError
import sports.individual.GetTourSeasonTables

interface QualityCallback {
    fun notifySuccess(id: String, data: GetTourSeasonTables)
    fun notifyFailure(id: String, error: ApiError)
}
