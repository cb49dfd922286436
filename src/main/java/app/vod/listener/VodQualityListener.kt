/*
 * Filters quality-list responses for one stream, delivering only those whose server, VOD flag,
 * category, stream id and page all match the StreamIdentifier. The checks run in that order in
 * both handlers. The first failing check is logged and the call ends with no lambda invoked. A
 * matching failure is mapped through DataMappers to a StreamException, and a matching success
 * forwards the list alone.
 */
package app.vod.listener

import app.content.ContentType2
import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.stream.exception.StreamException

class VodQualityListener(
    val identifier: StreamIdentifier,
    val successCallback: (qualityList: List<StkVodQuality>) -> Unit,
    val failureCallback: (exception: StreamException) -> Unit,
) : StkVodQualityListener {

    override fun onFail(
        server: StkServer,
        isVod: Boolean,
        groupId: String,
        vodId: String,
        requestedPage: Int,
        error: ApiError,
    ) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        // This holds when both sides agree: EmptyContent2 with isVod = true, or any other type
        // with isVod = false. The is check binds tighter than !=.
        if (identifier.streamType is ContentType2.EmptyContent2 != isVod) {
            AppLog.log("streamType does not matched")
            return
        }
        if (identifier.categoryId != groupId) {
            AppLog.log("groupId does not matched")
            return
        }
        // vodId is compared with streamId, the only stream-level id checked here.
        if (identifier.streamId != vodId) {
            AppLog.log("streamId does not matched")
            return
        }
        // Only page 1 passes; a page-2 response with every id matching is still dropped.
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
        vodId: String,
        requestedPage: Int,
        totalCount: Int,
        totalPage: Int,
        qualityList: List<StkVodQuality>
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
        if (identifier.streamId != vodId) {
            AppLog.log("streamId does not matched")
            return
        }
        if (requestedPage != 1) {
            AppLog.log("requestedPage does not matched")
            return
        }
        // totalCount and totalPage are not forwarded to the lambda.
        successCallback.invoke(qualityList)
    }
}
