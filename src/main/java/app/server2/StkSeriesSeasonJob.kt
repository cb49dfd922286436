/*
 * Fetches the season list of one series from the StkServer and reports it to the listener. Errors
 * are handled as in the episode job: they are logged, a server handler is chosen by error type,
 * and then the listener's fail callback runs. The returned Int does not depend on the outcome.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.util.log.DebugLog
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener

class StkSeriesSeasonJob(
    private val server: StkServer,
    private val categoryId: String,
    private val seriesId: String,
    private val listener: StkSeriesSeasonListener
) {
    suspend fun run(): Int {
        val seriesSeasonRespone = server.stkSeriesSeason(categoryId, seriesId)
        delay(10)
        seriesSeasonRespone.error?.let {
            DebugLog.appendAndLog(StringBuilder("stkSeriesSeason api fail - "), it, "StkServer")
            // Error types other than these three get no server handler.
            when (it) {
                is NetworkError -> {
                    server.onAuthFailJsonEmpty()
                }

                is MessageError -> {
                    server.onAuthorizationFail()
                }

                is ProviderError -> {
                    server.onNoAccess()
                }
            }
            listener.onFail(server, categoryId, seriesId, it)
        } ?: run {
            listener.onSuccess(
                server,
                categoryId,
                seriesId,
                seriesSeasonRespone.contents!!.toMutableList()
            )
        }
        return 16398
    }
}
