/*
 * Applies the same snapshot transformation as the non-persisted path, but to EPG rows read from
 * the database. A row is kept if it ends after the catchup start and before now, and it is then
 * mapped to a Playback whose action resolves the URL lazily. One output snapshot is emitted for
 * each upstream snapshot.
 */
package catchup

import app.filter.Catchup
import app.filter.Playback
import app.log.AppLog
import app.mapper.filterPagingData
import app.mapper.mapPagingData
import androidx.paging.PagingData
import epg3.EpgEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

class PersistFlow(
    val upstream: Flow<PagingData<EpgEntity>>,
    val playback: Catchup,
    val source: CatchupSource
) : Flow<PagingData<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        upstream.collect { originalSnapshot ->
            val currentTimeMillis = System.currentTimeMillis()
            collector.emit(
                // Keep only programs that ended after the catchup start and before now
                originalSnapshot.filterPagingData { epgEntity ->
                    playback.startTimeMs < epgEntity.endTimeMs && epgEntity.endTimeMs < currentTimeMillis
                }.mapPagingData { epgEntity ->
                    val playback0 = Playback(
                        breadcrumb = playback,
                        catchupId = epgEntity.epgServerId,
                        catchupName = epgEntity.epgName,
                        primarySummary = this.source.datePattern.format(epgEntity.startTimeMs),
                        secondarySummary = CatchupSource.formatTimeRange(epgEntity.startTimeMs to epgEntity.endTimeMs),
                        description = epgEntity.epgDesc
                    )
                    // The URL request is deferred: each time the action runs, it creates a new
                    // PlaybackUrlFlow bound to this Playback.
                    playback0.action = Playback.PlaybackAction.ActionPlaybackToUri {
                        val playbackUrlFlow = PlaybackUrlFlow(playback0, this@PersistFlow.source)
                        callbackFlow<String> { playbackUrlFlow.resolve(this) }
                    }
                    AppLog.log("** Persist MediaQueue Playback $playback0 created ** ")
                    playback0
                }
            )
        }
    }
}
