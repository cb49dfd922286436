/*
 * Wraps a series detail with its source and entity so that invoking it reads the detail's history
 * and asks the owning TV source to build the episode playback flow from them.
 */
package app.stream.xtream

import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History

class BuildDetailHistoryLambda(
    val owner: XtreamTvStreamSource,
    val detail: Detail,
    val entity: VodContentEntity,
    val xtcDetail: XtcDetail,
) {
    suspend operator fun invoke(): Flow<Playback> {
        val history: History = detail.getHistory()
        // Requires xtcDetail to be an XtcTvDetail; any other variant makes this cast throw
        // ClassCastException when invoked, not when constructed.
        return owner.buildEpisode(
            detail,
            history,
            entity,
            xtcDetail as XtcDetail.XtcTvDetail,
        )
    }
}
