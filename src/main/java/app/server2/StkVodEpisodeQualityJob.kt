/*
 * Fetches the quality data of one VOD episode from an StkServer and passes the outcome to a
 * listener. run asks the server for the episode, from cache or not as the constructor flag says.
 * On error it logs the error, lets the server react by error type and then calls onFail. Otherwise
 * it calls onSuccess with the result's total, max and qualities.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import kotlinx.coroutines.delay
import logging.DebugLog
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener

internal class StkVodEpisodeQualityJob(
    private val stkServer: StkServer,
    private val fromCache: Boolean,
    private val itemId: String,
    private val seasonId: String,
    private val episodeId: String,
    private val cmd: String,
    private val index: Int,
    private val listener: StkVodEpisodeQualityListener
) {

    suspend fun run(): Int {
        val result =
            stkServer.fetchVodEpisodeQuality(
                fromCache,itemId, seasonId, episodeId, cmd, index
            )

        delay(10)

        val error = result.error
        if (error != null) {
                val sb = StringBuilder().append("stkVodEpisodeQuality api fail").append(" - ")
                DebugLog.f(sb, error, "StkServer")

            // Only these three error types make the server react; any other error type goes
            // straight to onFail with no server call.
            if (error is NetworkError) {
                stkServer.onAuthFailJsonEmpty()
            } else if (error is MessageError) {
                stkServer.onAuthorizationFail()
            } else if (error is ProviderError) {
                stkServer.onNoAccess()
            }

            listener.onFail(stkServer, fromCache, itemId, seasonId, episodeId, cmd, index, error)
        } else {
            // On this path the result must carry qualities, because the non-null assertion throws
            // when qualities is null.
            listener.onSuccess(stkServer, fromCache, itemId, seasonId, episodeId, cmd, index, result.total, result.max, result.qualities!!)
        }
        // The same constant is returned whether the fetch failed or succeeded.
        return 16400
    }
}
