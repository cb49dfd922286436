/*
 * Each call builds a fresh paging source over the season's episodes in their given order; a null
 * episode list gives an empty source.
 */
package app.stream.xtream

import app.content.ListPagingSource
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo

class EpisodeListProvider(private val seasonInfo: XtcVodSeasonInfo) : () -> ListPagingSource<XtcVodEpisodeInfo> {
    override fun invoke(): ListPagingSource<XtcVodEpisodeInfo> {
        return ListPagingSource(seasonInfo.episodeList ?: emptyList())
    }
}
