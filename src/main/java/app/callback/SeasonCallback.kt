/*
 * Hands back a GetResults payload or an ApiError, each paired with its request id.
 */
package app.callback

import app.net.error.ApiError
import sports.individual.GetResults

interface SeasonCallback {
    fun notifySuccess(id: String, data: GetResults)
    fun notifyFailure(id: String, error: ApiError)
}
