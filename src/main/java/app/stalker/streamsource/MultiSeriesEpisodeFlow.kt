/*
 * Adapts a paging flow of stalker episodes into a paging flow of Episode models for one season.
 * Collecting it collects the upstream and routes each PagingData that upstream emits through
 * EpisodeFlowCollector, which forwards the mapped result downstream in the same order. Nothing is
 * cached, so collecting twice collects the upstream twice. The season, TMDb season result, detail
 * and source given here are shared by every episode that gets built.
 */
package app.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import app.filter.SeasonItem
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class MultiSeriesEpisodeFlow(
    private val upstream: Flow<PagingData<StkVodEpisode>>,
    private val streamSource: VodStreamSource,
    private val season: SeasonItem,
    private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
    private val detail: Detail
) : Flow<PagingData<Episode>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        // Collection suspends here until upstream completes, and cancelling the downstream also
        // cancels the upstream collection.
        upstream.collect(
            EpisodeFlowCollector(
                collector,
                streamSource,
                season,
                seasonResult,
                detail
            )
        )
    }

    // Maps every page of stalker episodes to Episode models before passing it on.
    private class EpisodeFlowCollector(
        private val collector: FlowCollector<PagingData<Episode>>,
        private val streamSource: VodStreamSource,
        private val season: SeasonItem,
        private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
        private val detail: Detail
    ) : FlowCollector<PagingData<StkVodEpisode>> {
        /**
         * Each PagingData generation gets a new MultiSeriesEpisodeBuilder. PagingData.map runs its suspend
         * invoke once for every episode item as pages load.
         */
        override suspend fun emit(value: PagingData<StkVodEpisode>) {
            collector.emit(
                value.map(
                    MultiSeriesEpisodeBuilder(
                        detail,
                        season, streamSource, seasonResult
                    )
                )
            )
        }
    }
}
