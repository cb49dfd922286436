package app.net.error

import androidx.appcompat.app.s_2

/**
 * Attaches a non-null tag string to the ApiError.
 */
class TaggedResult(val tag: String, apiError: ApiError) : s_2(apiError)
