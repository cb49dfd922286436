package app.stalker.streamsource

import app.filter.SeasonItem
import app.mapper.mapItems
import h1.PagingSnapshot
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Episode

/**
 * Cold wrapper: each collect collects source again and turns every snapshot's items into Episode
 * values.
 */
class SeasonEpisodeFlow(
    private val source: Flow<PagingSnapshot<Any>>,
    private val streamSource: StalkerVodStreamSource,
    private val request: SeasonItem,
    private val config: TMDbRetriever.Result2
) : Flow<PagingSnapshot<Episode>> {
    override suspend fun collect(collector: FlowCollector<PagingSnapshot<Episode>>) {
        source.collect(SeasonEpisodeFlowCollector(collector, streamSource, request, config))
    }

    class SeasonEpisodeFlowCollector(
        private val downstream: FlowCollector<PagingSnapshot<Episode>>,
        private val streamSource: StalkerVodStreamSource,
        private val request: SeasonItem,
        private val config: TMDbRetriever.Result2
    ) : FlowCollector<PagingSnapshot<Any>> {

        override suspend fun emit(value: PagingSnapshot<Any>) {
            // A fresh EpisodeBuilder per snapshot keeps emissions independent; its last argument
            // is always null here.
            val snapShot = value.mapItems(EpisodeBuilder(streamSource, request, config, null))
            downstream.emit(snapShot)
        }
    }
}
