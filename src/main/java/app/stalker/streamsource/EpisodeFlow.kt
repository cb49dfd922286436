/*
 * Maps a paged stream of string items into paged episodes. Each upstream PagingData is converted
 * item by item with SeasonToEpisodeFlow, using the shared stream source, season repo, entity and
 * optional TMDb season result, and is then emitted downstream. Each collect call starts a new
 * collection of upstream.
 */
package app.stalker.streamsource

import app.filter.SeasonItem
import app.mapper.mapPaging
import androidx.paging.PagingData
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class EpisodeFlow(
    private val upstream: Flow<PagingData<String>>,
    private val streamSource: StalkerTvStreamSource,
    private val repo: SeasonItem,
    private val entity: VodContentEntity,
    private val request: TMDbRetriever.Result2<SeasonDetailResponse>?,
) : Flow<PagingData<Episode>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        upstream.collect(Collector(collector, streamSource, repo, entity, request))
    }

    private class Collector(
        private val downstream: FlowCollector<PagingData<Episode>>,
        private val streamSource: StalkerTvStreamSource,
        private val repo: SeasonItem,
        private val entity: VodContentEntity,
        private val request: TMDbRetriever.Result2<SeasonDetailResponse>?,
    ) : FlowCollector<PagingData<String>> {
        override suspend fun emit(value: PagingData<String>) {
            val result = value.mapPaging { item ->
                SeasonToEpisodeFlow(streamSource, repo, entity, request).invoke(item)
            }
            // Emits one mapped page for each upstream page, in the same order.
            downstream.emit(result)
        }
    }
}
