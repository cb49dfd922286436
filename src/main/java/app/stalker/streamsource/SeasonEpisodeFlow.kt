package app.stalker.streamsource

import app.filter.SeasonItem
import app.mapper.mapItems
import h1.PagingSnapshot
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * Cold wrapper: each collect collects source again and turns every snapshot's items into Episode
 * values.
 */
class SeasonEpisodeFlow(
    private val source: Flow<PagingSnapshot<String>>,
    private val streamSource: StalkerVodStreamSource,
    private val request: SeasonItem,
    private val config: TMDbRetriever.Result2<SeasonDetailResponse>?
) : Flow<PagingSnapshot<Episode>> {
    override suspend fun collect(collector: FlowCollector<PagingSnapshot<Episode>>) {
        source.collect(SeasonEpisodeFlowCollector(collector, streamSource, request, config))
    }

    class SeasonEpisodeFlowCollector(
        private val downstream: FlowCollector<PagingSnapshot<Episode>>,
        private val streamSource: StalkerVodStreamSource,
        private val request: SeasonItem,
        private val config: TMDbRetriever.Result2<SeasonDetailResponse>?
    ) : FlowCollector<PagingSnapshot<String>> {

        override suspend fun emit(value: PagingSnapshot<String>) {
            // A fresh EpisodeBuilder per snapshot keeps emissions independent.
            val builder = EpisodeBuilder(streamSource, request, config)
            val snapShot = value.mapItems { builder.build(it) }
            downstream.emit(snapShot)
        }
    }
}
