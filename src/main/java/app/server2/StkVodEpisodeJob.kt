/*
 * Fetches one episode listing for a series and season from the server and reports it to the
 * listener, repeating the four request values in each callback. Success and failure both return
 * the same code.
 */
package app.server2

import app.log.BugLog
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener

class StkVodEpisodeJob(
    private val server: StkServer,
    private val key: String,
    private val seasonId: String,
    private val episodeKey: String,
    private val programId: Int,
    private val listener: StkVodEpisodeListener,
) {
    suspend fun run(): Int {
        val result = server.fetchVodEpisode(
            vodId = programId,
            seriesId = key,
            seasonId = seasonId,
            path = episodeKey,
        )
        delay(10)

        // The error is logged, mapped to a server hook for network, message or provider errors,
        // then passed to onFail; other error types get only the log and the callback.
        result.error?.let {
            BugLog.appendAndLog(StringBuilder("stkVodEpisode api fail - "), it, "StkServer")
            when (it) {
                is NetworkError -> server.onAuthFailJsonEmpty()
                is MessageError -> server.onAuthorizationFail()
                is ProviderError -> server.onNoAccess()
            }
            listener.onFail(server, key, seasonId, episodeKey, programId, it)
            return 16397
        }

        // Paging totals and the selected item come straight from the result; the episodes list
        // must be non-null whenever no error was set.
        listener.onSuccess(
            server,
            key,
            seasonId,
            episodeKey,
            programId,
            result.totalItems,
            result.maxPageItems,
            result.selectedItem,
            result.episodes!!,
        )
        return 16397
    }
}
