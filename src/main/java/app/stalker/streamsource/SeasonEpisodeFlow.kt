/*
 * Maps a paging flow of string keys to Episode items. Each collect wraps the downstream collector.
 * Every PagingData snapshot from the source runs through an EpisodeBuilder built from the stream
 * source, the season request and the optional TMDb season details, and is then emitted.
 */
package app.stalker.streamsource

import app.filter.SeasonItem
import app.mapper.mapItems
import androidx.paging.PagingData
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class SeasonEpisodeFlow(
    private val source: Flow<PagingData<String>>,
    private val streamSource: StalkerVodStreamSource,
    private val request: SeasonItem,
    private val config: TMDbRetriever.Result2<SeasonDetailResponse>?
) : Flow<PagingData<Episode>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        // Each downstream collector starts its own collection of the source.
        source.collect(SeasonEpisodeFlowCollector(collector, streamSource, request, config))
    }

    class SeasonEpisodeFlowCollector(
        private val downstream: FlowCollector<PagingData<Episode>>,
        private val streamSource: StalkerVodStreamSource,
        private val request: SeasonItem,
        private val config: TMDbRetriever.Result2<SeasonDetailResponse>?
    ) : FlowCollector<PagingData<String>> {

        override suspend fun emit(value: PagingData<String>) {
            // A fresh EpisodeBuilder per snapshot keeps emissions independent.
            val builder = EpisodeBuilder(streamSource, request, config)
            // Each item becomes builder.build(it); emitting then suspends until the downstream
            // collector has taken the mapped snapshot.
            val snapShot = value.mapItems { builder.build(it) }
            downstream.emit(snapShot)
        }
    }
}
