/*
 * Serves a Stalker series entity as a stream source. It supplies the history helper and the detail
 * actions, and for a chosen episode it builds a Playback wired to a queue flow and a URL loader.
 * resolveEpisode rebuilds the episode that a history entry points to and enriches it with season
 * details when they can be fetched. It then hands the episode to buildPlaybackFlow, which callers
 * can also use directly for an Episode they already hold.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import app.content.fetchSeasonDetail
import app.filter.Playback
import app.filter.SeasonItem
import app.filter.StreamIdentifier
import season.SeasonHandler as SeasonHelperImpl
import app.log.AppLog
import app.mapper.lazyFlow
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class StalkerVodStreamSource(
    nativeStream: VodContentEntity,
    val serverApi: ServerProviderReq,
    val serverManager: ServerProviderMgr,
    val serverListener: ServerProviderListener,
    persistenceManager: StreamHelperFactory,
    tmdbRetriever: TMDbRetriever
) : BaseStalkerStreamSource(nativeStream, tmdbRetriever, persistenceManager) {

    var qualityJob: Job? = null

    /**
     * Empty rather than null when the entity has no series name; subtitle below does the same with
     * stkCmd.
     */
    val title: String = nativeStream.stkSeries.orEmpty()

    val subtitle: String = nativeStream.stkCmd.orEmpty()

    /**
     * The detail-level history helper is built with -1 in the place where the episode helpers pass
     * an episode number.
     */
    override fun createHistoryHelper(stream: Stream, nativeStream: VodContentEntity): HistoryHelper = StreamHelperFactory.createStalkerFlatTvHistoryHelper(stream.identifier, nativeStream, -1)

    /**
     * The detail's primary action is built only when the Fetch lambda runs.
     */
    override fun loadDetailExtras(detail: Detail): Detail.PrimaryAction = Detail.Action.Fetch { PrimaryActionFlow(this, detail).build() }

    override fun onDetailCreated(detail: Detail): Detail.PrimaryAction? = Detail.PrimaryAction.DeepLinkAction { DetailSecondaryActionLambda(this, detail).invoke() }

    override fun isTvSeries(): Boolean = true

    // Rebuilds the episode stored in the history entry and returns its playback flow.
    suspend fun resolveEpisode(detail: Detail, history: History, entity: VodContentEntity, episodeList: List<String>): MutableStateFlow<Playback> {
        val episodeHistory = history.identifier
        val requestIdentifier = SeasonItem(detail, episodeHistory.streamId, -1, detail.streamName, SeasonHelperImpl())
        // Uses an exact string match against the history's episodeId, and is null when the list is
        // empty or holds no such number.
        val episodeNumber = episodeList.firstOrNull { episodeHistory.episodeId == it }
        val episode = if (episodeNumber != null) {
            val nativeStream = requestIdentifier.identifier
            Episode.EpisodeFactory.fromEpisodeNumber(
                requestIdentifier,
                episodeNumber,
                StreamHelperFactory.createStalkerFlatTvHistoryHelper(
                    StreamIdentifier.Builder(
                        protocol = nativeStream.protocol,
                        serverId = nativeStream.serverId,
                        categoryId = nativeStream.categoryId,
                        streamType = nativeStream.streamType,
                        streamId = nativeStream.streamId,
                        seasonId = nativeStream.seasonId,
                        episodeId = episodeNumber
                    ).build(),
                    entity,
                    episodeNumber.toInt()
                )
            )
        } else null
        // Fails with IllegalArgumentException when the history's episode is not in episodeList.
        requireNotNull(episode)
        val seasonResponse = fetchSeasonDetail(tmdbRetriever, requestIdentifier.sortOrder, requestIdentifier.seasonNumber, requestIdentifier)
        // Season details are optional: without them, the episode keeps the data built above and
        // still gets a playback.
        seasonResponse?.let {
            requestIdentifier.applyExternalDetail(it)
            episode.updateFromSeasonDetail(it)
        }
        return buildPlaybackFlow(episode, seasonResponse)
    }

    fun buildPlaybackFlow(episode: Episode, seasonCallback: TMDbRetriever.Result2<SeasonDetailResponse>?): MutableStateFlow<Playback> {
        // entity must be non-null here, or building the history helper throws.
        val playback = Playback(
            episode,
            StreamHelperFactory.createOptionHelper(episode.identifier),
            StreamHelperFactory.createStalkerFlatTvHistoryHelper(episode.identifier, entity!!, episode.episodeNumber)
        )
        val seasonProvider = lazyFlow(block = LazyCommaList(this))
        playback.playbackFlow = PlaybackQueueFlow(seasonProvider, playback, this, seasonCallback)
        playback.action = Playback.PlaybackAction.ActionPlaybackToUri(SeasonLoaderProvider(this, playback))
        AppLog.debug("** Playback $playback created ** ")
        // Each call wraps a fresh Playback in a new MutableStateFlow, so separate calls never
        // share playback state.
        return MutableStateFlow(playback)
    }
}
