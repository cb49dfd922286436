/*
 * Loads a movie's detail from an XtcServer and turns it into a Detail. buildStreamToDetailFlow
 * registers a listener, requests the VOD detail from the stream's server and wraps that callback
 * flow in BuildStreamFlow. Its collector maps each received XtcDetail through buildDetail before
 * emitting downstream. The listener is registered before the request is sent, so a response
 * arriving during the call still finds it.
 */
package app.stream.xtream

import androidx.appcompat.app.StreamHelperFactory
import app.mapper.detailName
import app.log.AppLog
import app.content.applyTmdbInfo
import app.server2.XtcServer
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.repository.persistence.helper.FavoriteHelperImpl
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.cancel

class XtreamMovieStreamSource(
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    val callback: ServerProviderListener,
    val persistenceManager: StreamHelperFactory,
    val tmdbRetriever: TMDbRetriever,
    val streamId: String?,
) : StreamSourceBase() {

    /**
     * Holds the latest detail request; starting a new one cancels the previous one, so only the
     * newest request stays live.
     */
    var detailJob: Job? = null
    var pendingJob: Job? = null

    override fun buildStreamToDetailFlow(
        stream: Stream,
        nativeStream: VodContentEntity,
    ): Flow<Detail> = BuildStreamFlow(
        upstream = callbackFlow<XtcDetail> {
            // Successes are offered with trySend, which does not suspend inside the callback; a
            // failure cancels the callback flow with the StreamException, ending collection with
            // that cause.
            val listener = VodDetailListener(
                stream.identifier,
                { trySend(it) },
                { this@callbackFlow.cancel(it) },
            )
            callback.registerListener(listener)
            val identifier = stream.identifier
            val server = manager.getServer(identifier.serverId)
            if (server != null) {
                // Only an XtcServer can serve this request; any other server type cancels the flow
                // with UnexpectedArgumentException and no request is sent.
                if (server is XtcServer) {
                    detailJob?.cancel()
                    detailJob = api.xtcVodDetail(server, identifier.streamType.typeCode(), identifier.streamId)
                } else {
                    this@callbackFlow.cancel(
                        StreamException.UnexpectedArgumentException("this server does not supported: $server"),
                    )
                }
            } else {
                com.google.android.exoplayer2.extractor.StatusStrings.failWithMessage("server must not be null", this@callbackFlow)
            }
            // The flow stays open until the collector stops or it is cancelled; the job reference
            // is then cleared and the listener unregistered so it receives no further responses.
            awaitClose {
                detailJob = null
                callback.unregisterListener(listener)
            }
        },
        owner = this,
        stream = stream,
        entity = nativeStream,
    )

    /**
     * Only an XtcVodDetail response becomes a Detail; any other variant throws, and the exception
     * stops collection of the flow that called it.
     */
    private suspend fun buildDetail(
        stream: Stream,
        entity: VodContentEntity,
        detail: XtcDetail,
    ): Detail = when (detail) {
        is XtcDetail.XtcVodDetail -> {
            // Favorites are keyed by the stream identifier and entity, with the display name
            // derived from the detail.
            val favoriteHelper = FavoriteHelperImpl(stream.identifier, entity, detailName(detail))
            // The created detail gets a movie history helper and the favorite helper, then TMDb
            // info is applied from its index, the retriever's locale and its category id before it
            // is emitted.
            Detail.create(
                stream,
                entity,
                detail,
                StreamHelperFactory.createMovieHistoryHelper(persistenceManager, stream.identifier, entity),
                favoriteHelper,
                null,
            ).also { result ->
                applyTmdbInfo(
                    tmdbRetriever,
                    result.index,
                    tmdbRetriever.locale,
                    result,
                    result.identifier.categoryId,
                )
                // The playback is built only when the primary action runs, not while the detail
                // is built.
                result.primaryAction = Detail.PrimaryAction.DeepLinkAction(
                    PlaybackSetupLambda(this, result, entity)
                )
                // Logged only after TMDb info and the primary action are set, so the title shown
                // is the final one.
                AppLog.debug("** Detail ${result.identifier} / ${result.title} created")
            }
        }

        else -> throw StreamException.UnexpectedArgumentException("wrong detail response $detail")
    }

    /**
     * Cold like its upstream: each collect starts the callbackFlow anew, so each collector
     * registers its own listener and sends its own server request.
     */
    private class BuildStreamFlow(
        private val upstream: Flow<XtcDetail>,
        private val owner: XtreamMovieStreamSource,
        private val stream: Stream,
        private val entity: VodContentEntity,
    ) : Flow<Detail> {
        override suspend fun collect(collector: FlowCollector<Detail>) {
            upstream.collect(
                BuildStreamFlowCollector(collector, owner, stream, entity),
            )
        }
    }

    private class BuildStreamFlowCollector(
        private val downstream: FlowCollector<Detail>,
        private val owner: XtreamMovieStreamSource,
        private val stream: Stream,
        private val entity: VodContentEntity,
    ) : FlowCollector<XtcDetail> {
        /**
         * Each value is built and emitted in turn, so a slow TMDb lookup delays that emission and
         * the next value waits for it.
         */
        override suspend fun emit(value: XtcDetail) {
            downstream.emit(
                owner.buildDetail(stream, entity, value),
            )
        }
    }

}
