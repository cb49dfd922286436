/*
 * Turns a stream and its stored VOD entity into a TV-series Detail, and a history entry into a
 * playable episode. buildStreamToDetailFlow wraps the listener-based provider request in a
 * callbackFlow of XtcDetail, and DetailFlow maps each received value through buildDetail.
 * buildEpisode takes a history entry, finds its season and episode in the provider detail, merges
 * TMDb season data when present, and hands off to createPlaybackFlow. The detailJob field is
 * shared across calls, so a new detail request cancels the one still running.
 */
package app.stream.xtream

import androidx.appcompat.app.StreamHelperFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import log.Logger
import app.content.SeasonDetailFetcher
import app.content.applyTmdbInfo
import app.mapper.pagingFlow
import app.filter.Playback
import app.filter.SeasonItem
import app.filter.StreamIdentifier
import record.RecordListener
import servers.ServerItem
import servers.XtreamServerItem
import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Stream
import season.SeasonHandler
import tv.solvinia.stream.repository.persistence.helper.FavoriteHelperImpl
import tv.solvinia.stream.repository.persistence.helper.XtreamTvHistoryHelperImpl
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class XtreamTvStreamSource(
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    val callback: ServerProviderListener,
    val persistenceManager: StreamHelperFactory,
    val tmdbRetriever: TMDbRetriever,
) : StreamSourceBase() {

    /**
     * Holds the running detail request. Starting a new request cancels it; closing the flow only
     * clears the reference without cancelling.
     */
    private var detailJob: Job? = null

    var episodeJob: Job? = null

    override fun buildStreamToDetailFlow(stream: Stream, nativeStream: VodContentEntity): Flow<Detail> {
        return callbackFlow<XtcDetail> {
            // The listener is registered before the request is sent, so a reply that arrives at
            // once still has a receiver. A success is sent into the flow and a failure closes the
            // flow with that error.
            val listener = StreamSourceBase.VodDetailListener(
                identifier = stream.identifier,
                onSuccessCallback = { detail: XtcDetail ->
                    this.trySend(detail)
                },
                onFailCallback = { e ->
                    close(cause = e)
                }
            )
            callback.registerListener(listener)
            // Only XtreamServerItem servers can be queried. Another server type, or an unknown
            // server id, closes the flow with an exception instead of emitting.
            manager.getServer(stream.identifier.serverId)?.let { server: ServerItem ->
                if (server is XtreamServerItem) {
                    // Cancels the request from any earlier call on this source, so at most one
                    // detail request is kept in detailJob.
                    detailJob?.cancel()
                    detailJob = api.xtcVodDetail(
                        server,
                        stream.identifier.streamType.typeCode(),
                        stream.identifier.streamId,
                    )
                } else {
                    close(cause = StreamException.UnexpectedArgumentException("this server does not supported: $server"))
                }
            } ?: run {
                close(cause = IllegalStateException("server must not be null"))
            }

            // Suspends until the collector stops or the flow is closed. It then unregisters the
            // listener so later replies no longer reach this flow.
            awaitClose {
                detailJob = null
                callback.unregisterListener(listener)
            }
        }.run {
            // Wraps the raw flow so each XtcDetail reaching a collector is turned into a Detail.
            DetailFlow(upstream = this,
                owner = this@XtreamTvStreamSource,
                stream = stream,
                nativeStream = nativeStream)
        }
    }

    private suspend fun buildDetail(
        stream: Stream,
        entity: VodContentEntity,
        xtcDetail: XtcDetail,
    ): Detail {
        // Only the TV variant is accepted. Any other XtcDetail subtype fails the collecting
        // coroutine with this exception.
        if (xtcDetail !is XtcDetail.XtcTvDetail) {
            throw StreamException.UnexpectedArgumentException("wrong detail response $xtcDetail")
        }

        return Detail.create(stream = stream,
            entity = entity,
            detail = xtcDetail,
            helper = StreamHelperFactory.createXtreamTvHistoryHelper(stream.identifier,
                entity,
                null,
                null),
            impl = FavoriteHelperImpl(stream.identifier,
                entity,
                null),
            listener = RecordListener()).apply {
            // Fills in TMDb data using this Detail's index and category id with the retriever's
            // locale.
            applyTmdbInfo(tmdbRetriever,
                index,
                tmdbRetriever.locale,
                this,
                identifier.categoryId)

            // The primary action gives the seasons of the series; the secondary one builds the
            // episode playback from the History entry.
            primaryAction = Detail.Action.Fetch {
                BuildDetailLambda(this@XtreamTvStreamSource, xtcDetail, this, entity).invoke()
            }

            secondaryAction = Detail.PrimaryAction.DeepLinkAction {
                BuildDetailHistoryLambda(this@XtreamTvStreamSource, this, entity, xtcDetail).invoke()
            }

            Logger.d("** Detail $identifier / $streamName created")
        }
    }

    internal suspend fun buildEpisode(
        detail: Detail,
        history: History,
        entity: VodContentEntity,
        xtcDetail: XtcDetail.XtcTvDetail,
    ): MutableStateFlow<Playback> {
        // A season matches when its id equals the history's seasonId. A season with an empty id is
        // matched by its number as text instead. For example, id "" with seasonNumber 2 matches
        // seasonId "2".
        val index = history.identifier
        // History 의 시즌 ID 와 동일항 Detail 의 시즌 정보 찾는다.
        val season = xtcDetail.payload?.find { seasonInfo ->
            index.seasonId == seasonInfo.id.ifEmpty { seasonInfo.seasonNumber.toString() }
        }

        // The SeasonItem gets the same fallback id used in the match. A null payload or no
        // matching season throws.
        val seasonItem = if (season != null) {
            SeasonItem(detail,
                season.id.ifEmpty { season.seasonNumber.toString() },
                season.seasonNumber,
                season.name,
                season.cover,
                SeasonHandler())
        } else {
            throw IllegalArgumentException("Required value was null.")
        }

        // Episodes are matched by id only within the matched season. A null episode list or no
        // match throws here.
        val episodeInfo = season.episodeList?.find { episodeInfo: XtcVodEpisodeInfo ->
            episodeInfo.id == index.episodeId
        } ?: throw IllegalArgumentException("Required value was null.")
        // The episode's history helper receives the entity and the raw season and episode info.
        // Its identifier is the season identifier with only episodeId set to the found episode.
        val episode = episodeInfo.let { episodeInfo: XtcVodEpisodeInfo ->
            Episode.EpisodeFactory.fromXtcInfo(season = seasonItem,
                info = episodeInfo,
                history = XtreamTvHistoryHelperImpl(seasonItem.identifier.run {
                    // Season identifier pointing at the found episode
                    StreamIdentifier.Builder(
                        protocol = protocol,
                        serverId = serverId,
                        categoryId = categoryId,
                        streamType = streamType,
                        streamId = streamId,
                        seasonId = seasonId,
                        episodeId = episodeInfo.id,
                    ).build()
                }, entity, season, episodeInfo))
        }

        // The season lookup may return null. In that case the season and episode keep their
        // provider data, and a null result is passed on to playback.
        val result = SeasonDetailFetcher.fetch(tmdbRetriever, seasonItem.sortOrder, seasonItem.seasonNumber, seasonItem)
        // When the fetch yields a result, both the season and the episode are updated before the
        // playback is built, so playback sees the merged data.
        result?.let { valid ->
            seasonItem.applyExternalDetail(valid)
            episode.updateFromSeasonDetail(valid)
        }

        return createPlaybackFlow(episode = episode,
            retrieverResult = result,
            entity = entity,
            season = season,
            episodeInfo = episodeInfo)
    }

    fun createPlaybackFlow(
        episode: Episode,
        retrieverResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
        entity: VodContentEntity,
        season: XtcVodSeasonInfo,
        episodeInfo: XtcVodEpisodeInfo,
    ): MutableStateFlow<Playback> {
        // The option helper comes from the injected factory instance, while the history helper
        // comes from the static factory. Both are keyed by the episode's identifier.
        val playback = Playback(episode,
            persistenceManager.createOptionHelper(episode.identifier),
            StreamHelperFactory.createXtreamTvHistoryHelper(episode.identifier,
                entity,
                season,
                episodeInfo))

        // Pages episodes from the matched season only, so the playback queue never includes
        // episodes from other seasons.
        val episodeListFlow = pagingFlow(EpisodeListProvider(season))

        // The TMDb season result is passed on even when it is null.
        playback.playbackFlow = PlaybackMediaQueueFlow(upstream = episodeListFlow,
            item = playback,
            source = this,
            entity = entity,
            seasonInfo = season,
            seasonDetail = retrieverResult)

        // The episode URL is resolved later through EpisodeUrlProvider for this episode's info,
        // not at build time.
        playback.action = Playback.PlaybackAction.ActionPlaybackToUri(
            EpisodeUrlProvider(source = this,
                item = playback,
                episodeInfo = episodeInfo))

        Logger.d("** ${playback.streamInfo.episodeId} episode to playback created ** ")

        // The playback is the state flow's initial value.
        return MutableStateFlow(playback)
    }

    /**
     * A cold flow. Each collect collects the upstream callbackFlow anew, which registers a new
     * listener and sends a new detail request.
     */
    private class DetailFlow(
        private val upstream: Flow<XtcDetail>,
        private val owner: XtreamTvStreamSource,
        private val stream: Stream,
        private val nativeStream: VodContentEntity,
    ) : Flow<Detail> {

        override suspend fun collect(collector: FlowCollector<Detail>) {
            upstream.collect(collector = DetailMapCollector(downstream = collector,
                owner = owner,
                stream = stream,
                entity = nativeStream))
        }

        private class DetailMapCollector(
            private val downstream: FlowCollector<Detail>,
            private val owner: XtreamTvStreamSource,
            private val stream: Stream,
            private val entity: VodContentEntity,
        ) : FlowCollector<XtcDetail> {

            override suspend fun emit(value: XtcDetail) {
                // Values are built and emitted in arrival order. An exception from buildDetail
                // reaches the collector and ends the upstream collection, which runs the
                // awaitClose cleanup.
                downstream.emit(owner.buildDetail(stream = stream, entity = entity, xtcDetail = value))
            }
        }
    }
}
