/*
 * Runs one vod search for a stream and feeds the results into a ProducerScope. A listener
 * registered with the delegate sends each result list through trySend and closes the scope with
 * any StreamException. The request goes out only for a StkServer; any other server closes the
 * scope with an error. awaitClose then suspends until the scope closes and unregisters the
 * listener.
 */
package stalker.policy

import com.google.android.exoplayer2.extractor.StatusStrings
import app.content.ContentType2
import app.vod.listener.ContentsSearchListener
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Stream

// Fetches vod contents by search and sends them to the scope until it is closed
class SearchInternalCoroutine(
    private val stream: Stream,
    private val delegate: StalkerPolicyDelegate,
) {
    suspend fun run(scope: ProducerScope<List<VodContentEntity>>) {
        val item = stream.identifier
        val listener = ContentsSearchListener(
            identifier = item,
            query = stream.streamName ?: "",
            successCallback = { items: List<VodContentEntity> -> scope.trySend(items) },
            failureCallback = { error: StreamException -> scope.close(error) }
        )

        // The listener is registered before the request, so a callback fired during the request
        // still reaches it.
        delegate.listener.registerListener(listener)

        val server = delegate.providerMgr.getServer(item.serverId)

        if (server != null) {
            if (server is StkServer) {
                // The flag is true only for EmptyContent2 streams; a null streamName is sent as an
                // empty query, matching the listener's query.
                delegate.request.stkVodContentsBySearch(
                    server,
                    item.streamType is ContentType2.EmptyContent2,
                    item.categoryId,
                    1,
                    stream.streamName ?: ""
                )
            } else {
                val errReason =
                    "this server does not supported: $server"
                scope.close(
                    StreamException.UnexpectedArgumentException(errReason)
                )
            }
        } else {
            StatusStrings.failWithMessage("server must not be null", scope)
        }

        // Keeps the listener registered until the scope is closed
        scope.awaitClose {
            delegate.listener.unregisterListener(listener)
        }
    }
}
