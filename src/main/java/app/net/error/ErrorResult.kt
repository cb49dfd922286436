package app.net.error

import androidx.appcompat.app.s_2

/**
 * Carries only the ApiError, with no payload.
 */
class ErrorResult(apiError: ApiError?) : s_2(apiError) {
    val error: ApiError?
        get() = apiError
}
