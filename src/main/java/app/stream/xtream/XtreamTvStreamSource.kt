package app.stream.xtream

import androidx.appcompat.app.s_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import log.Logger
import metadata.fetchDetailMetadata
import metadata.fetchStill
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
import util.listFlow

/**
 * Stream source for Xtream TV series that turns a provider detail response into a Detail whose
 * actions resolve a History entry to a season, an episode and a Playback.
 */
class XtreamTvStreamSource(
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    val persistenceManager: s_2,
    val tmdbRetriever: TMDbRetriever,
) : StreamSourceBase() {

    private var detailJob: Job? = null

    var episodeJob: Job? = null

    /**
     * The returned flow finishes with an error when the server is missing or is not an Xtream
     * server. It stays open until the collector cancels.
     */
    override fun buildStreamToDetailFlow(stream: Stream, nativeStream: VodContentEntity): Flow<Detail> {
        return callbackFlow<XtcDetail> {
            val listener = StreamSourceBase.VodDetailListener(
                identifier = stream.identifier,
                onSuccessCallback = { detail: XtcDetail ->
                    this.trySend(detail)
                },
                onFailCallback = { e ->
                    close(cause = e)
                }
            )
            // The listener is registered before the request is sent, so a response that arrives
            // quickly is not missed.
            callback.registerListener(listener)
            manager.getServer(stream.identifier.serverId)?.let { server: ServerItem ->
                if (server is XtreamServerItem) {
                    // Only one detail request per source instance is kept. Starting a new detail
                    // flow cancels the request of any earlier flow.
                    detailJob?.cancel()
                    detailJob = api.xtcVodDetail(
                        server,
                        stream.identifier.streamType.id,
                        stream.identifier.streamId,
                    )
                } else {
                    // Closing with a cause ends collection with that exception. The awaitClose
                    // block below still runs and unregisters the listener.
                    close(cause = StreamException.UnexpectedArgumentException("this server does not supported: $server"))
                }
            } ?: run {
                close(cause = IllegalStateException("server must not be null"))
            }

            // awaitClose keeps the producer alive until the channel closes. On close the listener
            // is removed so later responses are not delivered to this flow.
            awaitClose {
                detailJob = null
                callback.unregisterListener(listener)
            }
        }.run {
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
        // Only series details are accepted. Any other response type ends the detail flow with this
        // exception.
        if (xtcDetail !is XtcDetail.XtcTvDetail) {
            throw StreamException.UnexpectedArgumentException("wrong detail response $xtcDetail")
        }

        return Detail.create(stream = stream,
            entity = entity,
            vodDetail = xtcDetail,
            historyHelper = persistenceManager.j(stream.identifier,
                entity,
                null,
                null),
            favoriteHelper = persistenceManager.b(stream.identifier,
                entity,
                null),
            recordListener = RecordListener()).apply {
            tmdbRetriever.fetchDetailMetadata(originalTitle,
                tmdbRetriever.locale,
                this,
                identifier.streamType.id)

            // The primary and secondary actions build the same episode playback from a History
            // entry and differ only in the action type.
            primaryAction = Detail.PrimaryAction.ActionPlaybackToUri { history: History ->
                buildEpisode(this@apply, history, entity, xtcDetail)
            }

            secondaryAction = Detail.PrimaryAction.ActionPlayback { history: History ->
                buildEpisode(this@apply, history, entity, xtcDetail)
            }

            Logger.d("** Detail $identifier / $streamName created")
        }
    }

    private suspend fun buildEpisode(
        detail: Detail,
        history: History,
        entity: VodContentEntity?,
        xtcDetail: XtcDetail.XtcTvDetail,
    ): MutableStateFlow<Playback> {
        // A season matches when its id equals the history season id. An empty season id falls back
        // to the season number, so id "" with number 2 matches seasonId "2".
        val index = history.identifier
        // History 의 시즌 ID 와 동일항 Detail 의 시즌 정보 찾는다.
        val season = xtcDetail.payload?.find { seasonInfo ->
            index.seasonId == seasonInfo.id.ifEmpty { seasonInfo.seasonNumber.toString() }
        }

        val seasonItem = if (season != null) {
            SeasonItem(detail,
                season.id.ifEmpty { season.seasonNumber.toString() },
                season.seasonNumber,
                season.name,
                season.cover,
                RecordListener())
        } else {
            // A history entry whose season is not in the response cannot be played and throws
            // here.
            throw IllegalArgumentException("Required value was null.")
        }

        // Episodes are matched by id only within the matched season. A null episode list or no
        // match throws below.
        val episodeInfo = season.episodeList?.find { episodeInfo: XtcVodEpisodeInfo ->
            episodeInfo.id == index.episodeId
        }
        val episode = episodeInfo?.let { episodeInfo: XtcVodEpisodeInfo ->
            Episode.EpisodeFactory.fromXtcInfo(season = seasonItem,
                episode = episodeInfo,
                historyHelper = persistenceManager.j(seasonItem.identifier.run {
                    // Season identifier pointing at the found episode
                    StreamIdentifier.Builder(
                        providerType = providerType,
                        serverId = serverId,
                        categoryId = categoryId,
                        streamType = streamType,
                        streamId = streamId,
                        seasonId = seasonId,
                        episodeId = episodeInfo.id,
                    ).build()
                }, entity, season, episodeInfo))
        } ?: throw IllegalArgumentException("Required value was null.")

        // fetchStill may return null. In that case the season and episode keep their provider
        // data, and a null result is passed on to playback.
        val result = tmdbRetriever.fetchStill(seasonItem.fallbackPosterPath, seasonItem.seasonNumber, seasonItem)
        result?.let { valid ->
            seasonItem.applyExternalDetail(valid)
            episode.applyExternalEpisode(valid)
        }

        return createPlaybackFlow(episode = episode,
            retrieverResult = result,
            entity = entity,
            season = season,
            episodeInfo = episodeInfo)
    }

    fun createPlaybackFlow(
        episode: Episode,
        retrieverResult: TMDbRetriever.Result?,
        entity: VodContentEntity?,
        season: XtcVodSeasonInfo,
        episodeInfo: XtcVodEpisodeInfo?,
    ): MutableStateFlow<Playback> {
        val playback = Playback(features = episode,
            optionHelper = persistenceManager.f(episode.identifier),
            historyHelper = persistenceManager.j(episode.identifier,
                entity,
                season,
                episodeInfo))

        // The episode queue for playback is built from this season's episode list only.
        val episodeListFlow = listFlow { EpisodeListProvider(season) }

        playback.mediaStream = PlaybackMediaQueueFlow(episodeListProvider = episodeListFlow,
            playback = playback,
            streamSource = this,
            nativeStream = entity,
            vodDetail = season,
            retrieverResult = retrieverResult)

        playback.resultFlow = Playback.PlaybackAction.ActionPlaybackToUri(
            OptionEpisodeProvider(streamSource = this,
                playback = playback,
                nativeEpisode = episodeInfo))

        Logger.d("** ${playback.episodeId} episode to playback created ** ")

        // Each call returns a new state flow that holds a new Playback.
        return MutableStateFlow(playback)
    }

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

            /**
             * Every upstream detail is built into a Detail before it is emitted. An exception from
             * buildDetail ends the collection.
             */
            override suspend fun emit(value: XtcDetail) {
                downstream.emit(owner.buildDetail(stream = stream, entity = entity, xtcDetail = value))
            }
        }
    }
}
