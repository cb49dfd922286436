/*
 * Matches series-season responses against a StreamIdentifier on server, category and stream id,
 * then passes the VodContentEntity list or a mapped StreamException to the matching lambda. The
 * checks run in that fixed order. The first mismatch is logged and ends the call, so neither
 * lambda runs for a response about another series.
 */
package app.vod.listener

import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener
import tv.solvinia.stream.exception.StreamException

class SeriesSeasonListener(
    val identifier: StreamIdentifier,
    val successCallback: (seasonList: List<VodContentEntity>) -> Unit,
    val failureCallback: (exception: StreamException) -> Unit,
) : StkSeriesSeasonListener {

    override fun onFail(server: StkServer, groupId: String, seriesId: String, error: ApiError) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        if (identifier.categoryId != groupId) {
            AppLog.log("groupId does not matched")
            return
        }
        // seriesId here and vodId in onSuccess are both matched against identifier.streamId.
        if (identifier.streamId != seriesId) {
            AppLog.log("streamId does not matched")
            return
        }
        val exception = DataMappers.toStreamException(error)
        failureCallback.invoke(exception)
    }

    override fun onSuccess(server: StkServer, groupId: String, vodId: String, seasonList: MutableList<VodContentEntity>) {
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
        // The server's MutableList is passed on as the same object, typed as a read-only List for
        // the lambda.
        successCallback.invoke(seasonList)
    }
}
