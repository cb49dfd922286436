/*
 * Builds the season result for a series: the count comes from the size of the TV detail's payload,
 * and the seasons come from a paging flow over that detail, wrapped with the detail, owner and
 * entity.
 */
package app.stream.xtream

import app.mapper.pagingFlow
import tv.solvinia.stream.model.SeasonFetchResult as SeasonListResult
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.stream.model.Detail
import kotlinx.coroutines.flow.flowOf

// Supplies the season count and the paged season list of a series detail.
class BuildDetailLambda(
    val owner: XtreamTvStreamSource,
    val xtcDetail: XtcDetail,
    val detail: Detail,
    val entity: VodContentEntity,
) {
    suspend operator fun invoke(): SeasonListResult {
            val tvDetail = xtcDetail as XtcDetail.XtcTvDetail
            // A null payload counts as zero seasons, so the count flow then emits 0.
            val size = (tvDetail.payload ?: emptyList()).size
            // flowOf emits the single count once and then completes.
            val seasonCount = flowOf(size)
            val seasons = pagingFlow(SeasonListProvider(xtcDetail))
            return SeasonListResult(seasonCount, DetailSeasonFlow(seasons, detail, owner, entity))
    }
}
