/*
 * Loads one page of VOD contents for a category on a StkServer and queues the listener callback on
 * the server's API channel. A missing category id or a page below 1 yields a SourceError result,
 * and no request is made. A failed request triggers one of the server's auth handlers, chosen by
 * error type. Either way the result is handed to StkVodContentsCallbackJob.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.SourceError
import app.net.error.VodContentPageResult
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.util.MClog

// STK > VOD > 콘텐츠 목록 조회
internal class StkVodContentsJob(
    val categoryId: String?,
    val page: Int,
    val server: StkServer,
    val forceRefresh: Boolean,
    val listener: StkVodContentsListener,
) {
    suspend fun run(): Int {
        val vodContentPageResult: VodContentPageResult
        // For example, page 0 or a null categoryId takes this branch, with total and max set to 0
        // and contents null.
        if (categoryId.isNullOrEmpty() || page <= 0) {
            vodContentPageResult = VodContentPageResult(
                SourceError("xtcVodSeasonPlayUrl invalid param - groupId:${categoryId}, page:${page}"),
                0,
                0,
                null
            )
        } else {
            vodContentPageResult = StkServer.vodContents(
                server.api,
                forceRefresh,
                server.getServerId(),
                categoryId,
                page,
                server.getStreamUrl(),
                server.accountEntity,
            )

            // The mapping only triggers server state handlers; the error stays in the result, so
            // the queued callback still reports onFail.
            vodContentPageResult.error?.let {
                MClog.info("StkServer", "stkVodContents api fail - $it")
                when (it) {
                    is NetworkError -> server.onAuthFailJsonEmpty()
                    is MessageError -> server.onAuthorizationFail()
                    is ProviderError -> server.onNoAccess()
                }
            }
        }

        delay(10)
        // The callback is not run here. It is queued on the API channel as a deferred on
        // the API scope, and both the queued job and this method use code 16391.
        server.sendToApiChannel(ReqChannelJob(
            16391,
            server.scope.async {
                StkVodContentsCallbackJob(
                    vodContentPageResult,
                    listener,
                    server,
                    forceRefresh,
                    categoryId,
                    page
                ).run()
            }
        ))
        return 16391
    }
}
