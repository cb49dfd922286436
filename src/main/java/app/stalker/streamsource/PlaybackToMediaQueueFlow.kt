/*
 * Turns paged stalker VOD episodes into paged Playback entries. For each episode it copies the
 * source playback's stream fields into a new StreamIdentifier with that episode's id. It then
 * wraps a callback flow of quality lists from QualityListFlow in PlaybackQualityFlow and uses the
 * first value of that flow as the item. Each upstream page produces one downstream page.
 */
package app.stalker.streamsource

import app.filter.Playback
import app.filter.StreamIdentifier
import kotlinx.coroutines.flow.callbackFlow
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import app.mapper.mapPaging
import androidx.paging.PagingData
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackToMediaQueueFlow(
    private val upstream: Flow<PagingData<StkVodEpisode>>,
    private val source: Playback,
    private val helper: VodStreamSource,
    private val request: TMDbRetriever.Result2<SeasonDetailResponse>?,
) : Flow<PagingData<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        upstream.collect(Collector(collector, source, helper, request))
    }

    private class Collector(
        private val downstream: FlowCollector<PagingData<Playback>>,
        private val source: Playback,
        private val helper: VodStreamSource,
        private val request: TMDbRetriever.Result2<SeasonDetailResponse>?,
    ) : FlowCollector<PagingData<StkVodEpisode>> {
        override suspend fun emit(value: PagingData<StkVodEpisode>) {
            val result = value.mapPaging { episode ->
                val sourceInfo = source.streamInfo
                // Every field except episodeId comes from the source, so all items share the
                // source's location and differ only by episode.
                val identifier = StreamIdentifier
                    .StreamIdentifierBuilder(protocol = sourceInfo.protocol,
                        host = sourceInfo.host,
                        serverId = sourceInfo.serverId,
                        categoryId = sourceInfo.categoryId,
                        streamType = sourceInfo.streamType,
                        streamId = sourceInfo.streamId,
                        seasonId = sourceInfo.seasonId,
                        episodeId = episode.id)
                    .build()
                // QualityListFlow is given the callbackFlow's producer scope, so it decides which
                // quality lists reach PlaybackQualityFlow.
                val qualityFlow = PlaybackQualityFlow(callbackFlow<List<StkVodQuality>> { QualityListFlow(identifier, helper).invoke(this) },
                    source,
                    episode,
                    helper,
                    identifier,
                    request)
                // first() suspends until one Playback arrives and then stops collecting. It throws
                // NoSuchElementException if the flow completes without a value.
                qualityFlow.first()
            }
            downstream.emit(result)
        }
    }
}
