/*
 * Turns each paging snapshot of catchup entries into a snapshot of playable items. Entries are
 * filtered against the catchup start time and the current clock, and each one that remains becomes
 * a Playback whose action resolves its stream URL only when invoked. Collecting this flow collects
 * the upstream and emits one transformed snapshot for each upstream snapshot.
 */
package catchup

import app.entry.CatchupEntry
import app.filter.Catchup
import app.filter.Playback
import app.log.AppLog
import app.mapper.filterPagingData
import app.mapper.mapPagingData
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

class NonPersistFlow(
    val upstream: Flow<PagingData<CatchupEntry>>,
    val playback: Catchup,
    val source: CatchupSource
) : Flow<PagingData<Playback>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Playback>>) {
        val userUpstream = this.upstream
        userUpstream.collect { originalSnapshot ->
            val currentTimeMillis = System.currentTimeMillis()
            collector.emit(
                // Keep only entries that ended after the catchup start and before now
                originalSnapshot.filterPagingData { source ->
                    playback.startTimeMs < source.endTimeMs && source.endTimeMs < currentTimeMillis
                }.mapPagingData { source ->
                    val playback0 = Playback(
                        breadcrumb = playback,
                        catchupId = source.catchupId,
                        catchupName = source.name,
                        primarySummary = this.source.datePattern.format(source.startTimeMs),
                        secondarySummary = CatchupSource.formatTimeRange(source.startTimeMs to source.endTimeMs),
                        description = source.description
                    )
                    // Each invocation builds a fresh resolver and callbackFlow, so the URL request
                    // runs only when the action's flow is collected.
                    playback0.action = Playback.PlaybackAction.ActionPlaybackToUri {
                        val playbackUrlFlow = PlaybackUrlFlow(playback0, this@NonPersistFlow.source)
                        callbackFlow<String> { playbackUrlFlow.resolve(this) }
                    }
                    AppLog.log("** NonPersist MediaQueue Playback $playback0 created ** ")
                    playback0
                }
            )
        }
    }
}
