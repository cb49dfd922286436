/*
 * Each call builds a new ListPagingSource over the episode ids that the source's splitEpisodeIds
 * returns for this entity.
 */
package app.stalker.streamsource

import app.content.ListPagingSource
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

internal class TvEpisodeListProvider(
    private val source: StalkerTvStreamSource,
    private val entity: VodContentEntity,
) : () -> ListPagingSource<String> {
    override fun invoke(): ListPagingSource<String> {
        return ListPagingSource(source.splitEpisodeIds(entity))
    }
}
