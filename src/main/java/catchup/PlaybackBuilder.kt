/*
 * Builds the Playback for a selected catchup item and attaches its related programs. The main
 * Playback gets a lazily resolved URL action. Its playbackFlow is a paging flow chosen by useEpg:
 * either EPG rows queried from the database or the in-memory item list, each passed through the
 * matching filtering flow. Invoking the builder returns a flow holding that single Playback.
 */
package catchup

import app.content.ListPagingSource
import app.entry.CatchupEntry
import app.filter.Catchup
import app.filter.Playback
import app.log.AppLog
import app.mapper.pagingFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf

class PlaybackBuilder(
    val source: CatchupSource,
    val playback: Catchup,
    val items: List<CatchupEntry>,
    val useEpg: Boolean,
) {
    /**
     * The returned flow emits exactly one Playback. The related programs are attached through
     * playbackFlow as a paging flow.
     */
    operator fun invoke(): Flow<Playback> {
        val playback1 = Playback(
            breadcrumb = playback,
            catchupId = playback.streamInfo.catchupId,
            catchupName = playback.name,
            primarySummary = this.source.datePattern.format(playback.startTimeMs),
            secondarySummary = CatchupSource.formatTimeRange(playback.startTimeMs to playback.endTimeMs),
            description = playback.description
        )
        playback1.action = Playback.PlaybackAction.ActionPlaybackToUri {
            val playbackUrlFlow = PlaybackUrlFlow(playback1, source)
            callbackFlow<String> { playbackUrlFlow.resolve(this) }
        }
        // With useEpg, the programs come from the channel DAO, keyed by server id, stream id and
        // catchup start. Otherwise items is paged as given. Both paths apply the same end-time
        // filter.
        val streamIds = if (this.useEpg) {
            val playbackFlow = PersistFlow(
                pagingFlow {
                    val channelDao = source.epgDatabase.channelDao
                    ListPagingSource(
                        channelDao.findCatchupEpgs(
                            playback.streamInfo.serverId,
                            playback.streamInfo.streamId.toLong(),
                            playback.startTimeMs,
                        )
                    )
                },
                playback,
                this.source
            )
            playbackFlow
        } else {
            val listPagingSource = this.items

            NonPersistFlow(
                pagingFlow { ListPagingSource(listPagingSource) },
                playback,
                this.source
            )
        }
        playback1.playbackFlow = streamIds
        AppLog.log("** Playback $playback1 created ** ")
        // flowOf emits playback1 once and completes; the related programs load only when
        // playbackFlow is collected.
        return flowOf(playback1)
    }
}
