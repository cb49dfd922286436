package app.net.error

import androidx.appcompat.app.ApiResult

/**
 * Pairs a count with the ApiError handed to ApiResult.
 */
class CountResult(apiError: ApiError?, val count: Int) : ApiResult(apiError) {
    val error: ApiError?
        get() = apiError

    val data: Int
        get() = count
}
