package app.stalker.streamsource

import app.filter.Playback
import app.log.AppLog
import app.mapper.mapItems
import h1.PagingSnapshot
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

/**
 * Cold wrapper: each collect collects source again and maps every snapshot into media-queue items
 * before passing it on.
 */
class MediaQueueFlow(
    private val source: Flow<PagingSnapshot<Playback>>,
    private val request: Playback,
    private val repository: StalkerVodStreamSource2,
    private val entity: VodContentEntity,
    private val config: TMDbRetriever.Result2,
) : Flow<PagingSnapshot<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingSnapshot<Playback>>) {
        source.collect(MediaQueueFlowCollector(collector, request, repository, entity, config))
    }

    class MediaQueueFlowCollector(
        private val downstream: FlowCollector<PagingSnapshot<Playback>>,
        private val request: Playback,
        private val repository: StalkerVodStreamSource2,
        private val entity: VodContentEntity,
        private val config: TMDbRetriever.Result2,
    ) : FlowCollector<PagingSnapshot<Playback>> {

        override suspend fun emit(value: PagingSnapshot<Playback>) {
            // A new MediaQueueBuilder is built for every snapshot, so nothing carries over between
            // emissions; its last argument is always null here.
            val snapShot = value.mapItems(MediaQueueBuilder(request, repository, entity, config, null))
            AppLog.log("** ${request.qualityId} MediaQueue created ** ")
            downstream.emit(snapShot)
        }
    }
}
