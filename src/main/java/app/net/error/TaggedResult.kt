package app.net.error

import androidx.appcompat.app.s_2

/**
 * A result text (tag, e.g. a url) or the error that kept it from being had.
 */
class TaggedResult(val tag: String?, apiError: ApiError?) : s_2(apiError) {
    val error: ApiError?
        get() = apiError
}
