/*
 * Defines the base for stream sources that turn a stream and its database entity into a flow of
 * details, plus a detail-request listener bound to one stream identifier. On each response the
 * listener checks the server id, then the stream id, against that identifier. A mismatch is logged
 * and dropped without calling either callback, so the listener reacts only to the request it was
 * built for. Matching failures and successes go to the two callbacks given at construction.
 */
package app.stream.xtream

import app.mapper.toStreamException
import app.log.AppLog
import app.filter.StreamIdentifier as Identifier
import app.server2.XtcServer
import kotlinx.coroutines.flow.Flow
import app.net.error.ServerError
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

abstract class StreamSourceBase {

    abstract fun buildStreamToDetailFlow(
        stream: Stream,
        nativeStream: VodContentEntity,
    ): Flow<Detail>

    class VodDetailListener(
        val identifier: Identifier,
        val onSuccessCallback: (data: XtcDetail) -> Unit,
        val onFailCallback: (exception: StreamException) -> Unit,
    ) : XtcVodDetailListener {

        // requestId is nullable and compared as is, so a null id reaches the callback only if the
        // identifier's streamId is also null.
        override fun onFail(
            server: XtcServer,
            requestId: String?,
            error: ServerError,
        ) {
            if (identifier.serverId != server.serverId) {
                AppLog.debug("serverId does not matched")
                return
            }
            if (identifier.streamId != requestId) {
                AppLog.debug("streamId does not matched")
                return
            }
            // The server error is converted first, so the failure callback always receives a
            // StreamException rather than a ServerError.
            onFailCallback(error.toStreamException())
        }

        override fun onSuccess(
            server: XtcServer,
            vodId: String,
            data: XtcDetail,
        ) {
            if (identifier.serverId != server.serverId) {
                AppLog.debug("serverId does not matched")
                return
            }
            if (identifier.streamId != vodId) {
                AppLog.debug("streamId does not matched")
                return
            }
            // The data is passed through unchanged; mapping it into a Detail is left to the
            // callback.
            onSuccessCallback(data)
        }
    }
}
