/*
 * Fetches the series list for one detail from a Stalker server and emits it as a List of
 * VodContentEntity. A SeriesSeasonListener is registered on source.callback, and then the request
 * goes out through source.api. Replies come back to the listener, which sends each list into the
 * producer scope. A failure reply cancels the scope with the exception, which ends the flow with
 * that error, and so does an unsupported server type.
 */
package app.stalker.streamsource

import app.server2.StkServer
import app.vod.listener.SeriesSeasonListener
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import kotlinx.coroutines.cancel

internal class BuildSeriesFlow(
    private val targetDetail: Detail,
    private val source: StalkerTvStreamSource
) {
    suspend operator fun ProducerScope<List<VodContentEntity>>.invoke() {
        val listener = SeriesSeasonListener(
            identifier = targetDetail.identifier,
            successCallback = { series -> trySend(series) },
            failureCallback = { e -> cancel(e) }
        )
        // The listener is registered before the request is issued, so a reply cannot arrive before
        // anything is listening for it.
        source.callback.registerListener(listener)

        val server = source.manager.getServer(targetDetail.identifier.serverId)

        if (server != null) {
            when (server) {
                is StkServer -> {
                    source.api.stkSeriesSeason(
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

        // This suspends until the flow is closed or cancelled, for example when a collector using
        // first() stops after one list; only then is the listener removed.
        awaitClose {
            source.callback.unregisterListener(listener)
        }
    }
}
