package app.net.error

import androidx.appcompat.app.ApiResult

/**
 * Pairs the parsed channel counts with the ApiError handed to ApiResult.
 */
class ChannelCountResult(apiError: ApiError, val channelCount: LiveChannelParseResult) : ApiResult(apiError)
