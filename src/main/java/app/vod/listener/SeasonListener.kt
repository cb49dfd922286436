/*
 * Delivers season-list responses for one series to its lambdas once the server, group and stream
 * ids all match the StreamIdentifier. Neither handler receives a VOD flag or a page, so only these
 * three checks are made. A mismatch is logged and the call returns without running a lambda.
 */
package app.vod.listener

import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.stream.exception.StreamException

class SeasonListener(
    val identifier: StreamIdentifier,
    val successCallback: (seasonList: List<StkVodSeason>) -> Unit,
    val failureCallback: (exception: StreamException) -> Unit,
) : StkVodSeasonListener {

    override fun onFail(server: StkServer, groupId: String, seriesId: String, error: ApiError) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        if (identifier.categoryId != groupId) {
            AppLog.log("groupId does not matched")
            return
        }
        // onFail names this id seriesId and onSuccess names it vodId; both are compared with
        // identifier.streamId.
        if (identifier.streamId != seriesId) {
            AppLog.log("streamId does not matched")
            return
        }

        // The ApiError reaches the caller only as the StreamException that DataMappers builds.
        val exception = DataMappers.toStreamException(error)
        failureCallback.invoke(exception)
    }

    override fun onSuccess(server: StkServer, groupId: String, vodId: String, seasonList: List<StkVodSeason>) {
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

        // The season list is forwarded as received, with no check for an empty list.
        successCallback.invoke(seasonList)
    }
}
