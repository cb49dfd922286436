package app.net.error

import androidx.appcompat.app.s_2

/**
 * Pairs the parsed channel counts with the ApiError handed to s_2.
 */
class ChannelCountResult(apiError: ApiError, val channelCount: LiveChannelParseResult) : s_2(apiError)
