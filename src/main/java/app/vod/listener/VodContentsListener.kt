/*
 * Turns a first-page contents response for one category into page counts for its caller. Both
 * handlers check server, VOD flag, category and page in that order, logging the first mismatch and
 * returning without calling a lambda. A matching failure becomes a StreamException via
 * DataMappers, and a matching success yields a StreamProvider.PageResult.
 */
package app.vod.listener

import app.filter.StreamIdentifier
import app.content.ContentType2
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import provider.StreamProvider
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.stream.exception.StreamException

class VodContentsListener(
    val identifier: StreamIdentifier,
    val successCallback: (pageResult: StreamProvider.PageResult) -> Unit,
    val failureCallback: (exception: StreamException) -> Unit,
) : StkVodContentsListener {

    override fun onFail(server: StkServer, isVod: Boolean, groupId: String, requestedPage: Int, error: ApiError) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        // (streamType is EmptyContent2) must equal isVod. For example, a non-EmptyContent2
        // identifier drops any response flagged isVod = true.
        if (identifier.streamType is ContentType2.EmptyContent2 != isVod) {
            AppLog.log("streamType does not matched")
            return
        }
        if (identifier.categoryId != groupId) {
            AppLog.log("groupId does not matched")
            return
        }
        // Only page 1 is matched. Later pages are dropped here, so this listener never reports
        // them.
        if (requestedPage != 1) {
            AppLog.log("requestedPage does not matched")
            return
        }
        val exception = DataMappers.toStreamException(error)
        failureCallback.invoke(exception)
    }

    override fun onSuccess(
        server: StkServer,
        isVod: Boolean,
        groupId: String,
        requestedPage: Int,
        totalCount: Int,
        totalPage: Int,
        vodList: List<VodContentEntity>
    ) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        if (identifier.streamType is ContentType2.EmptyContent2 != isVod) {
            AppLog.log("streamType does not matched")
            return
        }
        if (identifier.categoryId != groupId) {
            AppLog.log("groupId does not matched")
            return
        }
        if (requestedPage != 1) {
            AppLog.log("requestedPage does not matched")
            return
        }
        // vodList is not forwarded; only the counts reach the lambda. For example, 45 items over 3
        // pages gives totalCount = 45 and totalPage = 3.
        val pageResult = StreamProvider.PageResult(
            totalCount = totalCount,
            totalPage = totalPage,
        )
        successCallback.invoke(pageResult)
    }
}
