/*
 * Forwards search responses from an StkServer to its lambdas only when they match this search.
 * Each handler runs the same checks in order, logs the first mismatch and returns, so a stray
 * response reaches neither lambda. Failures map the ApiError to a StreamException, and successes
 * pass on just the list.
 */
package app.vod.listener

import app.content.ContentType2
import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.stream.exception.StreamException

/**
 * Matches search responses on server, VOD flag, page and search text. groupId is not checked.
 */
class ContentsSearchListener(
    val identifier: StreamIdentifier,
    val query: String,
    val successCallback: (vodList: List<VodContentEntity>) -> Unit,
    val failureCallback: (exception: StreamException) -> Unit,
) : StkVodContentsSearchListener {

    /**
     * Fixed at 1, so answers for later pages are dropped. The handlers' parameters share this
     * name, which is why the checks read this.requestedPage.
     */
    val requestedPage: Int = 1

    override fun onFail(server: StkServer, isVod: Boolean, groupId: String, requestedPage: Int, searchQuery: String, error: ApiError) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        // Parsed as (streamType is EmptyContent2) != isVod, because is binds tighter than !=; an
        // EmptyContent2 identifier accepts only isVod = true.
        if (identifier.streamType is ContentType2.EmptyContent2 != isVod) {
            AppLog.log("streamType does not matched")
            return
        }
        if (this.requestedPage != requestedPage) {
            AppLog.log("requestedPage does not matched")
            return
        }
        if (query != searchQuery) {
            AppLog.log("searchText does not matched")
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
        searchText: String,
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
        if (this.requestedPage != requestedPage) {
            AppLog.log("requestedPage does not matched")
            return
        }
        if (query != searchText) {
            AppLog.log("searchText does not matched")
            return
        }
        // totalCount and totalPage are not passed on, only the list.
        successCallback.invoke(vodList)
    }
}
