package app.net.error

import androidx.appcompat.app.ApiResult

/**
 * A result text (tag, e.g. a url) or the error that kept it from being had.
 */
class TaggedResult(val tag: String?, apiError: ApiError?) : ApiResult(apiError) {
    val error: ApiError?
        get() = apiError
}
