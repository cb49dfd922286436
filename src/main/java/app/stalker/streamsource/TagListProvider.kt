/*
 * Each invoke splits the source title on commas, with no trimming, and wraps the parts in a new
 * ListPagingSource.
 */
package app.stalker.streamsource

import app.content.ListPagingSource

internal class TagListProvider(
    private val source: StalkerVodStreamSource,
) : () -> Any? {
    override fun invoke(): Any? {
        val tags = source.title.split(",").toList()
        return ListPagingSource(tags)
    }
}
