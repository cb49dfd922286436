/*
 * Each call builds a new paging source from the helper's title, split at every comma into separate
 * entries.
 */
package app.stalker.streamsource

import app.content.ListPagingSource

class LazyCommaList(
    private val helper: StalkerVodStreamSource
) : () -> ListPagingSource<String> {
    override fun invoke(): ListPagingSource<String> {
        return ListPagingSource(helper.title.split(",").toList())
    }
}
