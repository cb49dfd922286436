/*
 * Abstract contract for selecting a server and for loading and updating its filter entities.
 */
package app.search.storage

abstract class FilterProvider() {

    abstract fun select(serverId: Int)

    abstract fun loadFilters(serverId: Int, vodType: Int, groupId: Int): ArrayList<StkVodFilterEntity>

    abstract fun updateFilters(filters: List<StkVodFilterEntity>)
}
