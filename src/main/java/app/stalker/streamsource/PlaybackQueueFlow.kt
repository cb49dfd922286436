/*
 * Turns a paged stream of episode strings into paged Playback entries. Collecting this flow
 * collects the upstream through PlaybackQueueCollector, which rewrites each PagingData snapshot
 * and passes it downstream in order. Each entry copies its stream info from the parent item. It
 * takes TMDb episode data only when season detail is present, and resolves its URI lazily through
 * FlatSeriesPlaybackUriContinuation.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import app.filter.Playback
import app.log.AppLog
import app.mapper.callbackFlowOf
import app.mapper.mapPaging
import androidx.paging.PagingData
import app.tmdb.retriever.TMDbRetriever.Result2 as ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class PlaybackQueueFlow(
    private val upstream: Flow<PagingData<String>>,
    private val item: Playback,
    private val helper: StalkerVodStreamSource,
    private val seasonDetail: ApiResult<SeasonDetailResponse>?,
) : Flow<PagingData<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        upstream.collect(PlaybackQueueCollector(collector, item, helper, seasonDetail))
    }

    class PlaybackQueueCollector(
        private val downstream: FlowCollector<PagingData<Playback>>,
        private val item: Playback,
        private val helper: StalkerVodStreamSource,
        private val seasonDetail: ApiResult<SeasonDetailResponse>?,
    ) : FlowCollector<PagingData<String>> {
        override suspend fun emit(value: PagingData<String>) {
            // Each paged value is an episode number that becomes one playback entry
            val mappedSnapshot = mapPaging(value) { path ->
                val episodeNum = path.toInt()
                Playback(
                    item,
                    path,
                    episodeNum,
                    "Episode $path",
                    "",
                    "",
                    StreamHelperFactory.createOptionHelper(this@PlaybackQueueCollector.item.streamInfo),
                    StreamHelperFactory.createStalkerFlatTvHistoryHelper(
                        this@PlaybackQueueCollector.item.streamInfo,
                        this@PlaybackQueueCollector.helper.entity!!,
                        path.toInt()
                    )
                ).apply {
                    seasonDetail?.let { detail ->
                        applyExternalEpisode(detail)
                    }
                    // No URI is fetched here. Each run of the action builds a new callback flow
                    // that resolves the URI for this entry.
                    action = Playback.PlaybackAction.ActionPlaybackToUri {
                        callbackFlowOf<String> {
                            FlatSeriesPlaybackUriContinuation(this@apply, this@PlaybackQueueCollector.helper).invoke(this)
                        }
                    }
                }
            }
            AppLog.debug("** ${item.qualityId} MediaQueue created ** ")
            downstream.emit(mappedSnapshot)
        }
    }
}
