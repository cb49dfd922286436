/*
 * Fetches the episodes of one series from the StkServer and hands the result to the listener. On
 * an error it logs it, lets the server react according to the error type and reports the failure.
 * Otherwise it passes the totals and contents on. The returned Int is the same either way.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.util.log.DebugLog
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener

class StkSeriesEpisodeJob(
    private val server: StkServer,
    private val categoryId: String,
    private val streamId: String,
    private val seriesId: String,
    private val categoryNumber: Int,
    private val listener: StkSeriesEpisodeListener
) {
    suspend fun run(): Int {
        val seriesEpisodeRespone =
            server.getSeriesEpisode(categoryNumber, categoryId, streamId, seriesId)
        delay(10)
        seriesEpisodeRespone.error?.let {
            DebugLog.appendAndLog(StringBuilder("stkSeriesEpisode api fail - "), it, "StkServer")
            // NetworkError, MessageError and ProviderError each trigger a different server
            // handler; any other error type only reaches the listener.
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
            listener.onFail(server, categoryId, streamId, seriesId, categoryNumber, it)
        } ?: run {
            // With no error, contents must be non-null or !! throws; the list is copied into a
            // mutable one.
            listener.onSuccess(
                server,
                categoryId,
                streamId,
                seriesId,
                categoryNumber,
                seriesEpisodeRespone.total,
                seriesEpisodeRespone.max,
                seriesEpisodeRespone.total,
                seriesEpisodeRespone.contents!!.toMutableList()
            )
        }
        return 16399
    }
}
