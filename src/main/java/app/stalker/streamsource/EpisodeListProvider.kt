/*
 * Each call makes a one-item paging source holding the detail's streamName; a null streamName
 * throws NullPointerException.
 */
package app.stalker.streamsource

import app.content.ListPagingSource
import tv.solvinia.stream.model.Detail

internal class EpisodeListProvider(private val detail: Detail) : () -> ListPagingSource<String> {
    override fun invoke(): ListPagingSource<String> =
        ListPagingSource(listOf(detail.streamName!!))
}
