/*
 * Requests a catchup stream URL for one Playback and delivers the result into a callbackFlow
 * producer. A listener is registered with the shared callback, and the request is sent only to an
 * StkServer. The producer stays open until it is closed or cancelled, and then the listener is
 * removed.
 */
package catchup

import app.callback.ServerProviderCallback
import app.filter.Playback
import app.server2.StkServer
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import tv.solvinia.stream.exception.StreamException

class PlaybackUrlFlow(
    val playback: Playback,
    val source: CatchupSource
) {
    suspend fun resolve(scope: ProducerScope<String>) {
        val receiver = ServerProviderCallback(
            playback.streamInfo,
            { urls: String ->
                scope.trySend(urls)
                Unit
            },
            { throwable: StreamException ->
                scope.cancel(throwable)
                Unit
            })
        // The receiver is registered before the request is made, so a reply that arrives during
        // the request can still reach it.
        source.callback.registerListener(receiver)
        val streamInfo = playback.streamInfo
        val byServer = source.manager.getServer(
            streamInfo.serverId
        )
        if (byServer != null) {
            if (byServer is StkServer) {
                source.api.catchupEpgUrl(
                    byServer,
                    streamInfo.categoryId.toInt(),
                    streamInfo.streamId.toLong(),
                    streamInfo.catchupId
                )
            } else {
                // A server of any other type ends the flow with an error instead of receiving a
                // request.
                scope.cancel(
                    StreamException.UnexpectedArgumentException(
                        message = "this server does not supported: $byServer"
                    )
                )
            }
        } else {
            StatusStrings.failWithMessage("server must not be null", scope)
        }
        // Suspends until the channel closes. Without this call, callbackFlow would fail when the
        // block returns, and the listener would stay registered.
        scope.awaitClose {
            source.callback.unregisterListener(receiver)
        }
    }
}
