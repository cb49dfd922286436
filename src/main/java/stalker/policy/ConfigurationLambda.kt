/*
 * Feeds paged VOD results for one category into a producer channel. The listener is registered
 * before the request starts, so results that arrive early still reach the channel. awaitClose
 * keeps the producer suspended until the channel closes and then unregisters the listener.
 */
package stalker.policy

import app.content.ContentType2
import provider.StreamProvider
import app.server2.StkServer
import app.vod.listener.VodContentsListener
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category

// Registers a VodContentsListener, starts stkVodContents and forwards results and errors to the channel.
class ConfigurationLambda(
    val category: Category,
    val delegate: StalkerPolicyDelegate,
) {
    suspend operator fun invoke(channel: ProducerScope<StreamProvider.PageResult>) {
        val id = category.identifier
        // Results are sent with trySend, which does not suspend. A result that cannot be sent
        // right away is not delivered. A failure cancels the whole channel.
        val listener = VodContentsListener(
            identifier = id,
            successCallback = { channel.trySend(it) },
            failureCallback = { channel.cancel(it) },
        )

        delegate.listener.registerListener(listener)

        when (val server = delegate.providerMgr.getServer(id.serverId)) {
            // Cancelling does not return early: execution still reaches awaitClose, which then
            // finishes and unregisters the listener.
            null -> channel.cancel("server must not be null")
            is StkServer -> {
                // The job is kept on the delegate. The flag is true only for EmptyContent2 stream
                // types, and the request starts at page 1.
                delegate.job = delegate.request.stkVodContents(
                    server,
                    id.streamType is ContentType2.EmptyContent2,
                    id.categoryId,
                    1
                )
            }

            else -> {
                channel.cancel(
                    StreamException.UnexpectedArgumentException(
                        "this server does not supported: $server"
                    )
                )
            }
        }

        channel.awaitClose { delegate.listener.unregisterListener(listener) }
    }
}
