/*
 * Adapts a paged stream of raw episode records into paged Episode models for one season. collect
 * wraps the downstream collector in SeasonEpisodeCollector and hands it to upstream, so every
 * PagingData value that upstream emits is mapped and passed on. For each episode record, the
 * mapper builds a stream identifier that copies the season request's identifier but sets the
 * episode id. It wraps that identifier, together with the content, season and episode, into a
 * history helper and builds an Episode from them. Season detail data, when present, is applied to
 * every episode. Each episode also gets a details action that asks the source for a playback flow
 * only when the action is invoked.
 */
package app.stream.xtream

import app.filter.SeasonItem
import app.filter.StreamIdentifier
import app.filter.StreamIdentifier.StreamIdentifierBuilder
import app.log.AppLog
import app.mapper.mapItems
import androidx.paging.PagingData
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.repository.persistence.helper.XtreamTvHistoryHelperImpl
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonEpisodeFlow(
        private val upstream: Flow<PagingData<XtcVodEpisodeInfo>>,
        private val source: XtreamTvStreamSource,
        private val request: SeasonItem,
        private val content: VodContentEntity,
        private val seasonInfo: XtcVodSeasonInfo,
        private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?
) : Flow<PagingData<Episode>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        upstream.collect(
                SeasonEpisodeCollector(
                        collector,
                        source,
                        request,
                        content,
                        seasonInfo,
                        seasonResult
                )
        )
    }

    /**
     * T is unconstrained, so the element type is fixed only by the cast in emit; each upstream
     * value yields exactly one downstream emission.
     */
    private class SeasonEpisodeCollector<T>(
            private val collector: FlowCollector<PagingData<Episode>>,
            private val source: XtreamTvStreamSource,
            private val request: SeasonItem,
            private val content: VodContentEntity,
            private val seasonInfo: XtcVodSeasonInfo,
            private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            // Unchecked cast. It holds because this collector is only ever passed to upstream,
            // which emits PagingData<XtcVodEpisodeInfo>.
            val it: PagingData<XtcVodEpisodeInfo> = value as PagingData<XtcVodEpisodeInfo>

            val mappedItems: PagingData<Episode> = it.mapItems { episodeInfo ->
                val identifier: StreamIdentifier = request.identifier
                // Example: a request identifier with seasonId 2 and an episode record with id 57
                // give an identifier that equals the season's in every listed field except
                // episodeId, which becomes 57.
                val episodeStreamId: StreamIdentifier =
                        StreamIdentifierBuilder(
                                protocol = identifier.protocol,
                                serverId = identifier.serverId,
                                categoryId = identifier.categoryId,
                                streamType = identifier.streamType,
                                streamId = identifier.streamId,
                                seasonId = identifier.seasonId,
                                episodeId = episodeInfo.id
                        ).build2()

                val ephemeralStream =
                        XtreamTvHistoryHelperImpl(
                                        episodeStreamId,
                                        content,
                                        seasonInfo,
                                        episodeInfo
                                )
                val episode =
                        Episode.EpisodeFactory.fromXtcInfo(request, episodeInfo, ephemeralStream)
                                .apply {
                                    // A null season result leaves the fields built from the
                                    // episode record unchanged.
                                    seasonResult?.let { result -> updateFromSeasonDetail(result) }
                                    // The lambda captures this Episode, so the playback flow is
                                    // created each time details is called, not while pages are
                                    // being mapped.
                                    action =
                                            Episode.Action.DetailsAction(
                                                    details = {
                                                        source.createPlaybackFlow(
                                                                this,
                                                                seasonResult,
                                                                content,
                                                                seasonInfo,
                                                                episodeInfo
                                                        )
                                                    }
                                            )
                                }

                // One line is logged for every episode the mapper produces, so a large season
                // writes one line per episode.
                AppLog.LOG.log(
                        "** Episode ${episode.identifier} / ${episode.seasonOverview} / ${episode.seasonName} / ${episode.episodeName} created"
                )

                return@mapItems episode
            }

            // Suspends until the downstream collector accepts the mapped data, so upstream waits
            // before it can send its next value.
            return collector.emit(mappedItems)
        }
    }
}
