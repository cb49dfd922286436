/*
 * Fetches the quality list for one VOD item and reports it to a StkVodQualityListener. An error is
 * logged, mapped by its type to the same StkServer callbacks the other jobs use, and passed to
 * onFail. Otherwise onSuccess receives the qualities together with the result's total and max.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import kotlinx.coroutines.delay
import logging.DebugLog
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener

class StkVodQualityJob(
    private val api: StkServer,
    private val forceRefresh: Boolean,
    private val categoryId: String,
    private val vodId: String,
    private val type: Int,
    private val listener: StkVodQualityListener,
) {

    suspend fun run(): Int {
        val result = api.fetchVodQuality(type, categoryId, vodId, forceRefresh)
        delay(10)
        // When there is no error, qualities is asserted non-null, so a result carrying neither an
        // error nor qualities throws NullPointerException.
        result.error?.let {
            DebugLog.logError(StringBuilder("stkVodQuality api fail - "), it, "StkServer")
            if (it is NetworkError) {
                api.onAuthFailJsonEmpty()
            } else if (it is MessageError) {
                api.onAuthorizationFail()
            } else if (it is ProviderError) {
                api.onNoAccess()
            }
            listener.onFail(api, forceRefresh, categoryId, vodId, type, it)
        } ?: listener.onSuccess(
            server = api,
            isSeries = forceRefresh,
            categoryId = categoryId,
            tmdbId = vodId,
            mode = type,
            offset = result.total,
            next = result.max,
            qualities = result.qualities!!
        )
        return 16395
    }
}
