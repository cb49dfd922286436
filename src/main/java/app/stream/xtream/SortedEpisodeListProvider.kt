/*
 * Supplies, each time it is invoked, a new paging source over the season's episodes sorted by
 * episodeNum; a null episode list gives an empty source.
 */
package app.stream.xtream

import app.content.ListPagingSource
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo

class SortedEpisodeListProvider(val seasonInfo: XtcVodSeasonInfo) : () -> ListPagingSource<XtcVodEpisodeInfo> {
    override operator fun invoke(): ListPagingSource<XtcVodEpisodeInfo> {
        val list: List<XtcVodEpisodeInfo> = seasonInfo.episodeList ?: emptyList()
        return ListPagingSource(list.sortedWith(EpisodeNumComparator()))
    }
}
