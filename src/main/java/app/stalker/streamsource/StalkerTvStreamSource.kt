/*
 * A stream source for TV series on Stalker servers, built on BaseStalkerStreamSource. Detail
 * actions are delegated to DetailPrimaryActionTv and DetailSecondaryAction, which run only when
 * their action is invoked. buildPlayback resolves a History's season and episode from native
 * season entities and builds a SeasonItem and an Episode. It optionally enriches both from TMDb
 * season detail, then hands off to createPlayback. That Playback pages the season's episodes
 * through its playbackFlow and resolves the file to play through its action. If the season or
 * episode is not found, the result is a flow of Playback.EMPTY rather than an exception.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import app.content.fetchSeasonDetail
import app.filter.Playback
import app.filter.SeasonItem
import app.mapper.DataMappers
import app.mapper.pagingFlow as createPager
import season.SeasonHandler
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse
import app.filter.StreamIdentifier
import app.log.AppLog
import app.stalker.paging.StalkerTvPagingSource
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper

class StalkerTvStreamSource(
    nativeStream: VodContentEntity,
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    val callback: ServerProviderListener,
    persistenceManager: StreamHelperFactory,
    tmdbRetriever: TMDbRetriever
) : BaseStalkerStreamSource(nativeStream, tmdbRetriever, persistenceManager) {

    var job: Job? = null
    internal var playbackState: StalkerTvPagingSource? = null

    /**
     * The series-level helper receives no season entity and -1 as the episode number.
     */
    override fun createHistoryHelper(
        stream: Stream,
        nativeStream: VodContentEntity
    ): HistoryHelper = StreamHelperFactory.createStalkerTvHistoryHelper(
        stream.identifier,
        nativeStream,
        null,
        -1
    )

    override fun loadDetailExtras(detail: Detail): Detail.PrimaryAction {
        // The returned Fetch only wraps the call, so DetailPrimaryActionTv is built and run each
        // time the action is executed, not here.
        return Detail.Action.Fetch {
            DetailPrimaryActionTv(
                source = this,
                targetDetail = detail
            ).invoke()
        }
    }

    override fun onDetailCreated(detail: Detail): Detail.PrimaryAction? {
        return Detail.PrimaryAction.DeepLinkAction {
            DetailSecondaryAction(
                source = this,
                targetDetail = detail
            ).invoke()
        }
    }

    override fun isTvSeries(): Boolean = true

    /**
     * 시리즈 및 에피소드에 해당하는 시즌을 조회해 [Playback] 스트림을 구성한다.
     *
     * 1. 이력에 해당하는 시즌 조회
     * 2. 앞서 조회된 시즌의 에피소드 조회
     * 3. 에피소드에 대해 외부 제공자 별 정보 등을 추가해 [Playback] 구성
     */
    suspend fun buildPlayback(
        detail: Detail,
        history: History,
        seriesNative: VodContentEntity,
        nativeSeasons: List<VodContentEntity>
    ): Flow<Playback> {
        val identifier = history.identifier
        // The season is matched by comparing the history's seasonId with the primary key of each
        // entity, computed for its detected content type, and the first match wins. The return
        // inside run exits buildPlayback itself.
        val seasonNative = nativeSeasons.firstOrNull {
            identifier.seasonId == DataMappers.detectContentType(it).primaryKey(it)
        } ?: run {
            AppLog.log("$identifier detail to playback failed. cause by season not found")
            return flowOf(Playback.EMPTY)
        }

        val seasonId = DataMappers.detectContentType(seasonNative).primaryKey(seasonNative)
        // For a season entity, the secondary key is used as the season number.
        val seasonNumber = DataMappers.detectContentType(seasonNative).secondaryKey(seasonNative)
        val seasonName = seasonNative.vodName
        val seasonItem = SeasonItem(
            detail = detail,
            seasonId = seasonId,
            seasonNumber = seasonNumber,
            seasonName = seasonName,
            handler = SeasonHandler()
        )

        val episodeIds = splitEpisodeIds(seasonNative)
        // Matching is exact string equality against the split ids, with no trimming.
        val episodeId = episodeIds.firstOrNull {
            identifier.episodeId == it
        } ?: run {
            AppLog.log("$identifier detail to playback failed. cause by episode not found")
            return flowOf(Playback.EMPTY)
        }

        // 고유 식별 생성
        val episodeIdentifier = seasonItem.identifier.let {
            StreamIdentifier.Builder(
                protocol = it.protocol,
                serverId = it.serverId,
                categoryId = it.categoryId,
                streamType = it.streamType,
                streamId = it.streamId,
                seasonId = it.seasonId,
                episodeId = episodeId
            ).build()
        }

        // 기본 에피소드 생성. 외부 상세 정보 제공자로부터 조회되어 추가되는 정보가 없을 경우 본 정보만 사용
        val episode = Episode.EpisodeFactory.fromEpisodeNumber(
            seasonItem,
            episodeId,
            StreamHelperFactory.createStalkerTvHistoryHelper(
                episodeIdentifier,
                seriesNative,
                seasonNative,
                episodeId.toInt()
            )
        )

        // 시즌 정보로 외부 상세 정보 제공자 정보 조회
        val seasonDetail = fetchSeasonDetail(
            tmdbRetriever,
            seasonItem.sortOrder,
            seasonItem.seasonNumber,
            seasonItem
        )
        // Without TMDb detail, the season and the episode keep only the basic information built
        // above.
        seasonDetail?.let {
            seasonItem.applyExternalDetail(it)
            // 제공자 정보 추가
            episode.updateFromSeasonDetail(seasonDetail)
        }

        return createPlayback(
            episode = episode,
            seasonDetail = seasonDetail,
            seasonNative = seasonNative
        )

    }

    fun createPlayback(
        episode: Episode,
        seasonDetail: TMDbRetriever.Result2<SeasonDetailResponse>?,
        seasonNative: VodContentEntity
    ): Flow<Playback> {
        // 재생할 파일의 고유 정보로 이력/즐겨찾기 기능 서비스
        val optionHelper = StreamHelperFactory.createOptionHelper(episode.identifier)
        // entity is force-unwrapped, so it must be set before createPlayback is called, or a
        // NullPointerException is thrown.
        val historyHelper = StreamHelperFactory.createStalkerTvHistoryHelper(
            episode.identifier,
            this@StalkerTvStreamSource.entity!!,
            seasonNative,
            episode.episodeNumber
        )
        // The flow and the action are attached inside also, so the Playback is complete before it
        // is logged and returned.
        val playback = Playback(
            episode,
            optionHelper,
            historyHelper
        ).also {
            // 에피소드 탐색
            it.playbackFlow = MediaQueueFlow(
                // 에피소드 페이징
                createPager(
                    MediaQueueListProvider(
                        repository = this@StalkerTvStreamSource,
                        entity = seasonNative
                    )
                ),
                it,
                this@StalkerTvStreamSource,
                seasonNative,
                seasonDetail
            )
            // 재생할 파일 쿼리
            it.action = Playback.PlaybackAction.ActionPlaybackToUri(
                EpisodeQueryProvider(
                    repository = this@StalkerTvStreamSource,
                    item = it,
                    entity = seasonNative
                )
            )
        }
        AppLog.log("** Playback $playback created **")
        // The result is always a single-element flow that completes right after emitting.
        return flowOf(playback)
    }

    /**
     * 시리즈 에피소드 고유 정보 분리
     */
    fun splitEpisodeIds(seasonNative: VodContentEntity): List<String> {
        // A null stkSeries becomes an empty string, which splits into a list holding one empty
        // string, never an empty list. For example, "1,2,3" gives [1, 2, 3] as strings, while "1,
        // 2" gives "1" and " 2".
        val raw = seasonNative.stkSeries.orEmpty()
        return raw.split(",").toList()
    }

}
