/*
 * Assembles the TV series detail actions. One is a season-count flow derived from the series list;
 * the other is a season flow fed by a paging flow of server playback requests.
 */
package app.stalker.streamsource

import app.mapper.pagingFlow
import kotlinx.coroutines.flow.callbackFlow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail

internal class DetailPrimaryActionTv(
    private val source: StalkerTvStreamSource,
    private val targetDetail: Detail,
) {
    suspend operator fun invoke(): DetailActions {
        // This is a cold flow: each collection runs BuildSeriesFlow again, which registers a new
        // listener and sends a new request.
        val seriesFlow = callbackFlow<List<VodContentEntity>> {
            with(BuildSeriesFlow(targetDetail, source)) { this@callbackFlow.invoke() }
        }
        val seasonCountFlow = SeasonCountFlow(seriesFlow)
        val flow = pagingFlow(ServerPlaybackRequestProvider(source, targetDetail))
        val seasonFlow = TvSeasonFlow(flow, targetDetail, source)
        return DetailActions(seasonCountFlow, seasonFlow)
    }
}
