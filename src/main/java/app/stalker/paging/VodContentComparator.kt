/*
 * Orders VOD entries by the secondary key of the sort spec DataMappers picks for each entry; null
 * entries end in an exception.
 */
package app.stalker.paging

import app.mapper.DataMappers
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

internal class VodContentComparator<T> : Comparator<VodContentEntity> {

    override fun compare(left: VodContentEntity?, right: VodContentEntity?): Int {
        return compareValues(
            DataMappers.sortSpecOf(left).secondaryKey(left!!),
            DataMappers.sortSpecOf(right).secondaryKey(right!!)
        )
    }
}
