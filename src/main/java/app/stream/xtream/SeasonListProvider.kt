/*
 * Supplies a paging source of a TV detail's seasons sorted by season number; any other kind of
 * detail throws.
 */
package app.stream.xtream

import app.content.ListPagingSource
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.exception.StreamException

class SeasonListProvider(private val detail: XtcDetail) : () -> ListPagingSource<XtcVodSeasonInfo> {

    /**
     * Each call sorts again, and a null payload yields an empty source; sortedWith returns a new
     * list, so the payload keeps its order.
     */
    override fun invoke(): ListPagingSource<XtcVodSeasonInfo> {
        if (detail !is XtcDetail.XtcTvDetail)
            throw StreamException.UnexpectedArgumentException("unexpected detail. target detail must be Tv")
        else
            return ListPagingSource(detail.payload?.sortedWith(SeasonNumberComparator()) ?: emptyList())
    }
}
