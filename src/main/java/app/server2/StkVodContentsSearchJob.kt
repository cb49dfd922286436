/*
 * Runs a VOD search on the server and hands the outcome to the listener, echoing all five
 * constructor values back unchanged in either callback. Both paths return the same code.
 */
package app.server2

import app.log.BugLog
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener

class StkVodContentsSearchJob(
    private val server: StkServer,
    private val useCache: Boolean,
    private val path: String,
    private val page: Int,
    private val sort: String,
    private val listener: StkVodContentsSearchListener,
) {
    suspend fun run(): Int {
        val result = server.fetchVodContentsBySearch(
            page = page,
            query = path,
            path = sort,
            vodType = useCache,
        )
        delay(10)

        // Every error is logged first; network, message and provider errors also trigger the
        // matching server hook before onFail.
        result.error?.let {
            BugLog.appendAndLog(StringBuilder("stkVodContentsBySearch api fail - "), it, "StkServer")
            when (it) {
                is NetworkError -> server.onAuthFailJsonEmpty()
                is MessageError -> server.onAuthorizationFail()
                is ProviderError -> server.onNoAccess()
            }
            listener.onFail(server, useCache, path, page, sort, it)
            return 16392
        }

        // With no error set, contents must be non-null here; total and max are passed through
        // exactly as the server returned them.
        listener.onSuccess(server, useCache, path, page, sort, result.total, result.max, result.contents!!)
        return 16392
    }
}
