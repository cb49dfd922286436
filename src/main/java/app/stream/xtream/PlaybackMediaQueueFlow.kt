/*
 * Turns a paging stream of episode info for one season into a paging stream of Playback entries.
 * Collecting it wraps the caller's collector in PlaybackMediaQueueCollector. That collector maps
 * each episode into a Playback built on the given item, carrying the episode's id, number, title,
 * image, plot, and option and history helpers. Optional season detail is merged into each entry.
 * Each entry's action resolves its play URLs through EpisodeUrlProvider, and only when the action
 * runs.
 */
package app.stream.xtream

import androidx.appcompat.app.StreamHelperFactory
import app.mapper.mapItems
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLog
import app.filter.Playback
import androidx.paging.PagingData
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class PlaybackMediaQueueFlow(
    private val upstream: Flow<PagingData<XtcVodEpisodeInfo>>,
    private val item: Playback,
    private val source: XtreamTvStreamSource,
    private val entity: VodContentEntity,
    private val seasonInfo: XtcVodSeasonInfo,
    private val seasonDetail: TMDbRetriever.Result2<SeasonDetailResponse>?
) : Flow<PagingData<Playback>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        upstream.collect(
            PlaybackMediaQueueCollector(
                collector, item, source, entity, seasonInfo, seasonDetail
            )
        )
    }

    class PlaybackMediaQueueCollector(
        private val downstream: FlowCollector<PagingData<Playback>>,
        private val item: Playback,
        private val source: XtreamTvStreamSource,
        private val entity: VodContentEntity,
        private val seasonInfo: XtcVodSeasonInfo,
        private val seasonDetail: TMDbRetriever.Result2<SeasonDetailResponse>?
    ) : FlowCollector<PagingData<XtcVodEpisodeInfo>> {

        override suspend fun emit(value: PagingData<XtcVodEpisodeInfo>) {
            downstream.emit(
                value.mapItems { currentInfo ->

                    val playback = Playback(
                        item,
                        currentInfo.id,
                        currentInfo.episodeNum,
                        currentInfo.title,
                        currentInfo.movieImage,
                        currentInfo.plot,
                        StreamHelperFactory.createOptionHelper(item.streamInfo),
                        StreamHelperFactory.createXtreamTvHistoryHelper(item.streamInfo, entity, seasonInfo, currentInfo)
                    )

                    // Season detail is optional; when it is null, the entry keeps only the
                    // provider's own episode fields.
                    seasonDetail?.apply {
                        playback.applyExternalEpisode(this)
                    }

                    // The provider captures the new playback itself, so URL lookups are tied to
                    // this entry and its episode's container extension, and nothing is resolved
                    // until the action runs.
                    playback.action = Playback.PlaybackAction.ActionPlaybackToUri(
                        EpisodeUrlProvider(source, playback, currentInfo)
                    )

                    playback
                }.apply {

                    // This apply runs on the mapped paging data, so the message is logged once per
                    // upstream emission, not once per episode.
                    AppLog.debug("** ${item.qualityId} MediaQueue created ** ")
                }
            )
        }
    }


}
