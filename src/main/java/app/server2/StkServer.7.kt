package app.server2

import app.channel.groups.LiveGroupUpdateEntity
import app.net.error.MessageError
import app.net.error.ProviderError
import app.net.error.StkApi
import app.net.error.CountResult
import app.net.error.VodContentPageResult
import account.AccountConfig
import app.vod.filter.StkParser
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.util.MClog

class StkServer : Server() {

    companion object {
        private const val TAG = "StkServer"

        const val MAX_RETRY_COUNT = 2

        suspend fun requestLiveTvChannels(
            api: StkApi,
            configId: Int,
            params: AccountConfig,
            categoryUpdates: List<LiveGroupUpdateEntity>,
            maxChannels: Int,
        ): CountResult {
            MClog.r(TAG, "requestLiveTvChannels start")
            var count = 0

            // At most MAX_RETRY_COUNT (2) attempts in all, each failure followed by a 100 ms
            // pause, even after the last attempt.
            for (retry in 0 until MAX_RETRY_COUNT) {
                MClog.r(TAG, "requestLiveTvChannels retry count:$retry")
                val result = api.requestAllChannels(params)

                val error = result.error
                if (error != null) {
                    MClog.e(TAG, "requestLiveTvChannels error:$error")
                    // MessageError and ProviderError end the loop at once with count 0; any other
                    // error is retried.
                    if (error is MessageError || error is ProviderError) {
                        MClog.r(TAG, "requestLiveTvChannels auth fail")
                        return CountResult(error, 0)
                    }
                    delay(100)
                    continue
                }

                // Without a response body the previous count is kept
                result.data?.let { json ->
                    count = StkParser.parseLiveTvChannels(json, configId, categoryUpdates, params, maxChannels)
                }
                if (count > 0) {
                    MClog.r(TAG, "requestLiveTvChannels end")
                    // The error is always null here, since attempts with an error continued above.
                    return CountResult(result.error, count)
                }
                MClog.e(TAG, "requestLiveTvChannels error - empty tv channel")
                delay(100)
            }
            MClog.r(TAG, "requestLiveTvChannels end")
            // Reached only when every attempt failed or parsed no channels; a retried error is not
            // passed on, so callers get a null error with the last count.
            return CountResult(null, count)
        }

        suspend fun requestLiveRadioChannels(
            api: StkApi,
            server: ServerEntity,
            params: AccountConfig,
        ): CountResult {
            MClog.r(TAG, "requestLiveRadioChannels start")
            var count = 0

            for (retry in 0 until MAX_RETRY_COUNT) {
                MClog.r(TAG, "requestLiveRadioChannels retry count:$retry")
                val result = api.liveRadioChannels(server, params)

                val error = result.error
                if (error != null) {
                    MClog.e(TAG, "requestLiveRadioChannels error:$error")
                    // MessageError and ProviderError stop at once; other errors are retried.
                    if (error is MessageError || error is ProviderError) {
                        MClog.r(TAG, "requestLiveRadioChannels auth fail")
                        return CountResult(error, 0)
                    }
                    delay(100)
                    continue
                }

                count = result.data
                if (count > 0) {
                    MClog.r(TAG, "requestLiveRadioChannels end")
                    return CountResult(result.error, count)
                }
                MClog.e(TAG, "requestLiveRadioChannels error - empty radio channel")
                delay(100)
            }

            MClog.r(TAG, "requestLiveRadioChannels end")
            // As with TV channels, a retried error is dropped here and the error is null.
            return CountResult(null, count)
        }

        suspend fun requestVodContents(
            api: StkApi,
            isSeries: Boolean,
            page: Int,
            categoryId: String,
            pageLimit: Int,
            searchKeyword: String,
            params: AccountConfig
        ): VodContentPageResult {
            MClog.r(TAG, "requestVodContents start - isSeries:$isSeries")
            var result = vodContents(api, isSeries, page, categoryId, pageLimit, searchKeyword, params)

            val error = result.error ?: return result
            // MessageError and ProviderError are final: no retry, and an empty page with zero
            // counts.
            when (error) {
                is MessageError, is ProviderError -> {
                    MClog.r(TAG, "requestVodContents auth fail")
                    return VodContentPageResult(error, 0, 0, emptyList())
                }
                else -> {
                    MClog.e(TAG, "requestVodContents isSeries:$isSeries, error - $error")
                    // Retries come on top of the first call, so up to three requests in all (1 +
                    // 2).
                    for (retry in 0 until MAX_RETRY_COUNT) {
                        MClog.r(TAG, "requestVodContents isSeries:$isSeries retry count:$retry")
                        result = vodContents(api, isSeries, page, categoryId, pageLimit, searchKeyword, params)

                        // The first retry without an error ends the loop, and its result is
                        // returned.
                        val retryError = result.error ?: break
                        MClog.e(TAG, "requestVodContents isSeries:$isSeries, error - $retryError")
                        if (retryError is MessageError || retryError is ProviderError) {
                            MClog.r(TAG, "requestVodContents auth fail")
                            return VodContentPageResult(retryError, 0, 0, emptyList())
                        }
                        delay(100)
                    }
                }
            }
            MClog.r(TAG, "requestVodContents end - isSeries:$isSeries")
            // Unlike the channel methods, the last error stays in the returned result when every
            // retry fails.
            return result
        }
    }
}
