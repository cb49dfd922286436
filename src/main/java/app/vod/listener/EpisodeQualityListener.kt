/*
 * Routes quality-list responses for one episode to its lambdas, using the StreamIdentifier as the
 * key. onFail and onSuccess apply the same seven checks in the same order: server, VOD flag,
 * group, stream, season, episode and page. The first mismatch is logged and the call ends with no
 * lambda run. Only a response passing all checks is delivered, and failures arrive as a
 * StreamException from DataMappers.
 */
package app.vod.listener

import app.content.ContentType2
import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.stream.exception.StreamException

class EpisodeQualityListener(
    val identifier: StreamIdentifier,
    val successCallback: (qualityList: List<StkVodQuality>) -> Unit,
    val failureCallback: (exception: StreamException) -> Unit,
) : StkVodEpisodeQualityListener {

    override fun onFail(
        server: StkServer,
        isVod: Boolean,
        groupId: String,
        vodId: String,
        seasonId: String,
        episodeId: String,
        requestedPage: Int,
        error: ApiError
    ) {
        if (identifier.serverId != server.serverId) {
            AppLog.log("serverId does not matched")
            return
        }
        // Reads as (streamType is EmptyContent2) != isVod. An identifier of that type needs isVod
        // true, and any other type needs false; a mismatch drops the response.
        if (identifier.streamType is ContentType2.EmptyContent2 != isVod) {
            AppLog.log("streamType does not matched")
            return
        }
        // The identifier's categoryId is the value matched against the server's groupId, although
        // the log line names it groupId.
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
        if (identifier.episodeId != episodeId) {
            AppLog.log("episodeId does not matched")
            return
        }
        // Only the first page is accepted. A response for page 2 is logged and ignored, even with
        // every id matching.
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
        seasonId: String,
        episodeId: String,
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
        if (identifier.seasonId != seasonId) {
            AppLog.log("seasonId does not matched")
            return
        }
        if (identifier.episodeId != episodeId) {
            AppLog.log("episodeId does not matched")
            return
        }
        if (requestedPage != 1) {
            AppLog.log("requestedPage does not matched")
            return
        }
        // totalCount and totalPage are dropped; the lambda receives only the list, which may be
        // empty.
        successCallback.invoke(qualityList)
    }
}
