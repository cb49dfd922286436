package app.stream.repository

import app.vod2.VodGroupWithOptionEntity

/**
 * A sort key missing from the map gives a null rank, and that null is passed on unchanged.
 */
internal class CategoryOrderComparator<T : VodGroupWithOptionEntity>(private val map: Map<Int, Int>) :
    Comparator<T> {
    override fun compare(a: T, b: T): Int =
        // Compares the ranks that the map assigns to each element's sort key.
        compareValues(
            map[a.payload.serverId],
            map[b.payload.serverId]
        )
}
