package app.net.error

import androidx.appcompat.app.s_2

/**
 * Pairs a count with the ApiError handed to s_2.
 */
class CountResult(apiError: ApiError?, val count: Int) : s_2(apiError) {
    val error: ApiError?
        get() = apiError

    val data: Int
        get() = count
}
