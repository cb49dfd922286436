/*
 * Resolves the secondary action of a series detail into a Playback. It waits for the first series
 * list from the server and passes it to source.buildPlayback.
 */
package app.stalker.streamsource

import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail

internal class DetailSecondaryAction(
    private val targetDetail: Detail,
    private val source: StalkerTvStreamSource
) {
    suspend operator fun invoke(): Flow<Playback> {
        val historyHelper = targetDetail.getHistory()
        val nativeStream = source.entity!!
        val seriesFlow = callbackFlow<List<VodContentEntity>> {
            with(BuildSeriesFlow(targetDetail, source)) { this@callbackFlow.invoke() }
        }
        // first() suspends until one list arrives, then cancels the callbackFlow, which runs
        // awaitClose and unregisters the listener; a failure reply throws here instead.
        val series = seriesFlow.first()
        val playback = source.buildPlayback(targetDetail, historyHelper,nativeStream, series)
        return playback
    }
}
