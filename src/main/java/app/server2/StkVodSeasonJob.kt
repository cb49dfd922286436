/*
 * Fetches the seasons of one VOD item and reports them to a StkVodSeasonListener. Errors are
 * handled as in the quality job: they are logged, the StkServer callback matching the error type
 * is called, and then onFail runs.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import kotlinx.coroutines.delay
import logging.DebugLog
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener

class StkVodSeasonJob(
    private val api: StkServer,
    private val categoryId: String,
    private val vodId: String,
    private val listener: StkVodSeasonListener,
) {
    suspend fun run(): Int {
        val result = api.fetchVodSeason(categoryId, vodId)
        delay(10)
        // When there is no error, seasons is asserted non-null, so a null list throws instead of
        // reaching onSuccess.
        result.error?.let {
            DebugLog.logError(StringBuilder("stkVodSeason api fail - "), it, "StkServer")
            if (it is NetworkError) {
                api.onAuthFailJsonEmpty()
            } else if (it is MessageError) {
                api.onAuthorizationFail()
            } else if (it is ProviderError) {
                api.onNoAccess()
            }
            listener.onFail(api, categoryId, vodId, it)
        } ?: listener.onSuccess(api, categoryId, vodId, result.seasons!!)
        return 16396
    }
}
