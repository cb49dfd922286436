package api

import androidx.appcompat.app.ApiResult
import app.net.error.ApiError
import app.net.error.LiveChannelParseResult

/**
 * The live channels of an Xtream codes server staged for an update: the adult, TV and radio
 * counts, or the error of the request.
 */
class LiveChannelResult(apiError: ApiError?, val liveInfo: LiveChannelParseResult?) : ApiResult(apiError) {
    val error: ApiError?
        get() = apiError
}
