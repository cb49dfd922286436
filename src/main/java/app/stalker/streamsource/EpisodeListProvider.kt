package app.stalker.streamsource

import androidx.leanback.transition.f_2
import app.content.ListPagingSource
import tv.solvinia.stream.model.Detail

internal class EpisodeListProvider(private val detail: Detail) : () -> ListPagingSource<String> {
    /**
     * Each invoke builds a new paging source. It throws NullPointerException if the detail has no
     * stream name.
     */
    override fun invoke(): ListPagingSource<String> =
        ListPagingSource(f_2.D(detail.streamName!!))
}
