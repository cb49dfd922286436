/*
 * Supplies paging sources over the episode ids the repository splits out of the entity. Each call
 * splits the ids again and returns a new ListPagingSource.
 */
package app.stalker.streamsource

import app.content.ListPagingSource
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

class MediaQueueListProvider(
    private val repository: StalkerTvStreamSource,
    private val entity: VodContentEntity,
) : () -> ListPagingSource<String> {
    override fun invoke(): ListPagingSource<String> {
        val episodeIds = repository.splitEpisodeIds(entity)
        return ListPagingSource(episodeIds)
    }
}
