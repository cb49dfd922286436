package app.stalker.streamsource

import app.content.ListPagingSource
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

internal class EpisodeListProvider2(
    private val source: StalkerTvStreamSource,
    private val entity: VodContentEntity,
) : () -> ListPagingSource<VodEpisodeListItem> {
    /**
     * Builds a new paging source on every call, from the entity's split episode ids.
     */
    override fun invoke(): ListPagingSource<VodEpisodeListItem> {
        return ListPagingSource(source.splitEpisodeIds(entity))
    }
}
