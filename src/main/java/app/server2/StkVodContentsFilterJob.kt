/*
 * Runs a filtered VOD content query on a StkServer and reports the outcome straight to a
 * StkVodContentsFilterListener, with no queueing through the API channel. On error, a server auth
 * handler is chosen by error type before onFail. Otherwise onSuccess receives the page totals and
 * contents. Both paths return 16393.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.util.MClog

internal class StkVodContentsFilterJob(
    private val server: StkServer,
    private val forceRefresh: Boolean,
    private val groupId: String,
    private val page: Int,
    private val sortType: String,
    private val inputText: String,
    private val extraValue: String,
    private val year: String,
    private val listener: StkVodContentsFilterListener
) {
    suspend fun run(): Int {
        // The server call takes inputText, extraValue and year in that order, while both listener
        // callbacks take year before inputText and extraValue, so keep the two orders apart when
        // editing.
        val result = server.stkVodContentsByFilter(
            forceRefresh,
            groupId,
            page,
            sortType,
            inputText,
            extraValue,
            year
        )
        delay(10)
        result.error?.let {
            MClog.info("StkServer", "stkVodContentsByFilter api fail - $it")
            // Any other error type skips the server handlers and goes straight to onFail.
            when (it) {
                is NetworkError -> server.onAuthFailJsonEmpty()
                is MessageError -> server.onAuthorizationFail()
                is ProviderError -> server.onNoAccess()
            }
            listener.onFail(
                server,
                forceRefresh,
                groupId,
                page,
                sortType,
                year,
                inputText,
                extraValue,
                it
            )
            return 16393
        } ?: kotlin.run {
            listener.onSuccess(
                server,
                forceRefresh,
                groupId,
                page,
                sortType,
                year,
                inputText,
                extraValue,
                result.total,
                result.max,
                result.contents!!
            )
        }
        return 16393
    }
}
