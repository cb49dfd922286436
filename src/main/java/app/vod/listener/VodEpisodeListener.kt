/*
 * Relays episode pages for one season to its lambdas after matching the server, category, stream
 * and season ids against the StreamIdentifier. The first mismatch is logged and the handler
 * returns with no lambda run. There is no page filter, so every page of a matching season is
 * delivered, and both lambdas receive requestedPage alongside the result.
 */
package app.vod.listener

import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.stream.exception.StreamException

class VodEpisodeListener(
    val identifier: StreamIdentifier,
    val successCallback: (
        totalCount: Int,
        totalPage: Int,
        requestedPage: Int,
        episodeList: List<StkVodEpisode>
    ) -> Unit,
    val failureCallback: (
        requestedPage: Int,
        exception: StreamException
    ) -> Unit
) : StkVodEpisodeListener {

    override fun onFail(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonId: String,
        requestedPage: Int,
        error: ApiError
    ) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        // categoryId is compared to groupId, though the log line calls it groupId.
        if (identifier.categoryId != groupId) {
            AppLog.log("groupId does not matched")
            return
        }
        if (identifier.streamId != vodId) {
            AppLog.log("streamId does not matched")
            return
        }
        // The season check is the last filter; once it passes, the error is delivered whatever its
        // page.
        if (identifier.seasonId != seasonId) {
            AppLog.log("seasonId does not matched")
            return
        }

        val exception = DataMappers.toStreamException(error)
        // The page travels with the error, so a failure on page 3 is reported as (3, exception).
        failureCallback.invoke(requestedPage, exception)
    }

    override fun onSuccess(
        server: StkServer,
        groupId: String,
        vodId: String,
        seasonId: String,
        requestedPage: Int,
        totalCount: Int,
        totalPage: Int,
        selectedItem: Int,
        episodeList: List<StkVodEpisode>
    ) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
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
        if (identifier.seasonId != seasonId) {
            AppLog.log("seasonId does not matched")
            return
        }

        // selectedItem is not forwarded. The totals and the page number go along with the episodes.
        successCallback.invoke(totalCount, totalPage, requestedPage, episodeList)
    }
}
