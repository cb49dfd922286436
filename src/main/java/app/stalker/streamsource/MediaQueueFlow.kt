/*
 * Wraps a paging flow of episode id strings and turns each item into a Playback through a
 * MediaQueueBuilder, emitting every mapped PagingData downstream. The flow is cold. Each collect
 * wraps the given collector and collects the source again, passing along the request, repository,
 * entity and the optional TMDb season result.
 */
package app.stalker.streamsource

import app.filter.Playback
import app.log.AppLog
import app.mapper.mapItems
import androidx.paging.PagingData
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class MediaQueueFlow(
    private val source: Flow<PagingData<String>>,
    private val request: Playback,
    private val repository: StalkerTvStreamSource,
    private val entity: VodContentEntity,
    private val config: TMDbRetriever.Result2<SeasonDetailResponse>?,
) : Flow<PagingData<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        // A new collector is built for each collect call, so separate collections share no
        // collector state.
        source.collect(MediaQueueFlowCollector(collector, request, repository, entity, config))
    }

    class MediaQueueFlowCollector(
        private val downstream: FlowCollector<PagingData<Playback>>,
        private val request: Playback,
        private val repository: StalkerTvStreamSource,
        private val entity: VodContentEntity,
        private val config: TMDbRetriever.Result2<SeasonDetailResponse>?,
    ) : FlowCollector<PagingData<String>> {

        override suspend fun emit(value: PagingData<String>) {
            // A new MediaQueueBuilder is built for every snapshot, so nothing carries over between
            // emissions.
            val builder = MediaQueueBuilder(request, repository, entity, config)
            // Each string item is passed to builder.build, and the mapped snapshot is logged once
            // under the request's qualityId.
            val snapShot = value.mapItems { builder.build(it) }
            AppLog.log("** ${request.qualityId} MediaQueue created ** ")
            // Suspends until the downstream collector accepts the snapshot, so the next source
            // emission waits for it.
            downstream.emit(snapShot)
        }
    }
}
