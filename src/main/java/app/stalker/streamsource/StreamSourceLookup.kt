/*
 * Returns the source's current secondaryStream on each call. The !! throws if it is still null.
 */
package app.stalker.streamsource

import app.stalker.paging.StalkerEpisodePagingSource as SecondaryStream

internal class StreamSourceLookup(
    private val streamSource: VodStreamSource,
) : () -> SecondaryStream {
    override fun invoke(): SecondaryStream {
        return streamSource.secondaryStream!!
    }
}
