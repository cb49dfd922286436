/*
 * Counts the seasons of one detail's stream and sends that count into the producer scope. It
 * registers a SeasonListener, asks a Stalker server for the VOD season list, and lets the
 * listener's reply drive the flow. The listener must be registered before the request so that an
 * early reply is not missed. A failure reply cancels the scope with the exception, and so does an
 * unsupported server type. awaitClose keeps the producer alive until the collector stops, then
 * unregisters the listener.
 */
package app.stalker.streamsource

import app.server2.StkServer
import app.vod.listener.SeasonListener
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import kotlinx.coroutines.cancel

internal class BuildSeasonConfigFlow(
    private val targetDetail: Detail,
    private val source: VodStreamSource
) {
    suspend operator fun ProducerScope<Int>.invoke() {
        val listener = SeasonListener(
            identifier = targetDetail.identifier,
            successCallback = { seasons -> trySend(seasons.size) },
            failureCallback = { e -> cancel(e) })
        source.serverListener.registerListener(listener)

        val server = source.serverManager.getServer(targetDetail.identifier.serverId)

        if (server != null) {
            when (server) {
                is StkServer -> {
                    source.serverApi.stkVodSeason(
                        server,
                        targetDetail.identifier.categoryId,
                        targetDetail.identifier.streamId
                    )
                }

                else -> {
                    cancel(
                        StreamException.UnexpectedArgumentException("this server does not supported: $server")
                    )
                }
            }
        } else {
            com.google.android.exoplayer2.extractor.StatusStrings.failWithMessage("server must not be null", this)
        }

        awaitClose {
            source.serverListener.unregisterListener(listener)
        }
    }
}
