/*
 * Supplies series content from a server-backed catalog, leading from a detail to its seasons,
 * episodes, quality lists and playback. Each loading path first fetches page 1 of a listing and
 * reads its page count. If there is more than one page, it also fetches the last page, then passes
 * both pages to a paging source or pager factory. buildPlaybackFlow keeps the season and episode
 * paging sources it builds in fields, and cancels the previous ones on each call.
 * createPlaybackFlow requires the entity to be non-null.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import app.content.fetchSeasonDetail
import app.filter.Playback
import app.filter.SeasonItem
import app.filter.StreamIdentifier
import app.flow.awaitFirst
import app.log.Logger
import app.mapper.lazyFlow
import app.mapper.pagerFlow
import app.mapper.pagingFlow
import kotlinx.coroutines.flow.callbackFlow
import season.SeasonHandler
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import app.stalker.paging.BasePagingSource
import app.stalker.paging.StalkerEpisodePagingSource
import app.stalker.paging.StalkerSeasonPagingSource
import app.tmdb.retriever.TMDbRetriever
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Episode
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.persistence.helper.OptionHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerMultiTvHistoryHelperImpl
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOf

/**
 * Always reports a TV series. The server request, manager and listener given here are passed into
 * the season and episode paging sources that buildPlaybackFlow builds.
 */
class VodStreamSource(
    entity: VodContentEntity?,
    val serverApi: ServerProviderReq,
    val serverManager: ServerProviderMgr,
    val serverListener: ServerProviderListener,
    persistenceManager: StreamHelperFactory,
    tmdbRetriever: TMDbRetriever,
) : BaseStalkerStreamSource(entity, tmdbRetriever, persistenceManager) {

    var loadJob: Job? = null
    /**
     * Season paging source from the latest buildPlaybackFlow call; each call cancels the old one
     * and replaces it.
     */
    internal var primaryStream: StalkerSeasonPagingSource? = null
    /**
     * Episode paging source from the latest buildPlaybackFlow call; each call cancels and replaces
     * it in the same way.
     */
    internal var secondaryStream: StalkerEpisodePagingSource? = null

    /**
     * The primary action is a quality list, and its continuation holds the detail together with
     * this source.
     */
    override fun onDetailCreated(detail: Detail): Detail.PrimaryAction =
        Detail.PrimaryAction.QualityListAction(DetailSecondaryActionContinuation(detail, this))

    /**
     * Extras are loaded through a fetch action that runs SeriesPrimaryActionCoroutine for this
     * detail.
     */
    override fun loadDetailExtras(detail: Detail): Detail.PrimaryAction =
        Detail.Action.Fetch(SeriesPrimaryActionCoroutine(this, detail))

    /**
     * Builds the quality list for the episode a history entry points to. Example: if page 1
     * reports 3 pages, page 3 is fetched as the last page; if it reports 1 page, page 1 serves as
     * both. requireNotNull throws IllegalArgumentException when a load gives null.
     */
    internal suspend fun buildPlaybackFlow(detail: Detail, history: History): Flow<List<Quality>> {
        // The first and the last page bound each paging source.
        val firstSeasonPage = requireNotNull(loadQualityStream(history.identifier, 1))
        val seasonPageCount = firstSeasonPage.pageCount()
        val lastSeasonPage = requireNotNull(
            if (seasonPageCount == 1) {
                firstSeasonPage
            } else {
                loadQualityStream(history.identifier, seasonPageCount)
            }
        )

        // The old season source is cancelled before the field is overwritten, because after that
        // no reference to it remains here.
        primaryStream?.cancel()
        primaryStream = StalkerSeasonPagingSource(
            history.identifier,
            serverApi,
            serverManager,
            serverListener,
            firstSeasonPage,
            lastSeasonPage,
        )

        // The same first-page and last-page step, now for the episode listing of the same
        // identifier.
        val firstEpisodePage = requireNotNull(loadStreamSource(history.identifier, 1))
        val episodePageCount = firstEpisodePage.pageCount()
        val lastEpisodePage = requireNotNull(
            if (episodePageCount == 1) {
                firstEpisodePage
            } else {
                loadStreamSource(history.identifier, episodePageCount)
            }
        )

        secondaryStream?.cancel()
        secondaryStream = StalkerEpisodePagingSource(
            history.identifier,
            serverApi,
            serverManager,
            serverListener,
            firstEpisodePage,
            lastEpisodePage,
        )

        // Season details are requested through the TMDb retriever, using detail.index and the
        // season number from history. The SeasonItem is built from the stored season id.
        val seasonResult = fetchSeasonDetail(
            tmdbRetriever,
            detail.index,
            history.seasonNumber,
            SeasonItem(detail, history.identifier.seasonId, history.seasonNumber, null, SeasonHandler())
        )
        // callbackFlow gives its producer scope to QualityListFlow, which emits the lists of
        // StkVodQuality. QualityFlow then wraps that stream together with the detail, history and
        // season result.
        val streamFlow = callbackFlow<List<StkVodQuality>> {
            QualityListFlow(history.identifier, this@VodStreamSource).invoke(this)
        }

        return QualityFlow(streamFlow, detail, history, this, seasonResult)
    }

    internal fun createPlaybackFlow(
        detail: Detail,
        quality: Quality,
        seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
        seasonNumber: Int,
        episodeNumber: Int,
        episodeId: String,
        vodQuality: StkVodQuality,
    ): Flow<Playback> {
        val optionHelper: OptionHelperImpl = persistenceManager.createOptionHelper(quality.identifier)
        // entity!! throws NullPointerException if this source was built with a null entity. Both
        // helpers are keyed by the quality's identifier, and the history helper also receives the
        // season, episode and episode id.
        val historyHelper = persistenceManager.createStalkerMultiTvHistoryHelper(
            quality.identifier,
            entity!!,
            seasonNumber,
            episodeNumber,
            episodeId,
        )

        val playback = Playback(detail, quality, optionHelper, historyHelper)
        // The media queue comes from a paging flow over StreamSourceLookup. The URI action comes
        // from MultiSeriesPlaybackFlowSupplier, using the chosen StkVodQuality.
        playback.playbackFlow = PlaybackToMediaQueueFlow(
            pagingFlow(StreamSourceLookup(this)),
            playback,
            this,
            seasonResult,
        )
        playback.action = Playback.PlaybackAction.ActionPlaybackToUri(MultiSeriesPlaybackFlowSupplier(this, playback, vodQuality))

        Logger.d("** Playback $playback created **")
        // Returns a single-value flow: the Playback is already fully built before anyone collects.
        return flowOf(playback)
    }

    /**
     * Season pages for a detail. The pager factory receives both the first and the last season
     * listing page fetched here.
     */
    internal suspend fun buildSeasonFlow(detail: Detail): Flow<PagingData<SeasonItem>> {
        val firstPage = requireNotNull(loadQualityStream(detail.identifier, 1))
        val pageCount = firstPage.pageCount()
        val lastPage = requireNotNull(
            if (pageCount == 1) {
                firstPage
            } else {
                loadQualityStream(detail.identifier, pageCount)
            }
        )

        val pagingFlow = pagerFlow(
            factory = ServerSeasonRequestProvider(this, detail, firstPage, lastPage),
        )
        return MultiSeriesDetailSeasonFlow(pagingFlow, detail, this)
    }

    internal suspend fun loadSeasonStream(
        detail: Detail,
        seasonItem: SeasonItem,
        seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
    ): Flow<PagingData<Episode>> {
        // Episode pages for one season, keyed by the season item's identifier rather than the
        // detail's.
        val firstPage = requireNotNull(loadStreamSource(seasonItem.identifier, 1))
        val pageCount = firstPage.pageCount()
        val lastPage = requireNotNull(
            if (pageCount == 1) {
                firstPage
            } else {
                loadStreamSource(seasonItem.identifier, pageCount)
            }
        )

        val pagingFlow = pagerFlow(
            factory = SeasonPagerCreator(this, seasonItem, firstPage, lastPage),
        )
        return MultiSeriesEpisodeFlow(pagingFlow, this, seasonItem, seasonResult, detail)
    }

    override fun isTvSeries(): Boolean =
        true

    /**
     * The Int argument is the page number to load; callers pass 1 and then the page count.
     * awaitFirst returns the first value the callback flow emits. The result is nullable, so
     * callers wrap it in requireNotNull.
     */
    internal suspend fun loadStreamSource(
        streamIdentifier: StreamIdentifier,
        quality: Int,
    ): BasePagingSource.LoadParams<StkVodEpisode>? =
        awaitFirst(callbackFlow { EpisodeConfigPayloadContinuation(streamIdentifier, this@VodStreamSource, quality).invoke(this) })

    /**
     * Works like loadStreamSource but for season listings, set up through
     * SeasonConfigCoroutine.configure inside the callbackFlow scope.
     */
    internal suspend fun loadQualityStream(
        streamIdentifier: StreamIdentifier,
        quality: Int,
    ): BasePagingSource.LoadParams<StkVodSeason>? =
        awaitFirst(callbackFlow { with(SeasonConfigCoroutine) { configure(streamIdentifier, this@VodStreamSource, quality) } })

    /**
     * Uses the same factory as createPlaybackFlow. Instead of values from a history entry, it
     * passes fixed season and episode numbers of -1 and an empty episode id.
     */
    override fun createHistoryHelper(
        stream: Stream,
        nativeStream: VodContentEntity,
    ): HistoryHelper =
        persistenceManager.createStalkerMultiTvHistoryHelper(
            stream.identifier,
            nativeStream,
            -1,
            -1,
            "",
        )
}
