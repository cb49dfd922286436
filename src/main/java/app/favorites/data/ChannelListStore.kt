/*
 * Declares an abstract store for a channel list, where reads return whole lists and each setter
 * changes one entry addressed by id and position.
 */
package app.favorites.data

abstract class ChannelListStore {
    abstract fun getChannelList(): ArrayList<*>

    abstract fun getAll(): ArrayList<tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity>

    abstract fun setChannelFlags(id: Int, position: Int, flags: Int)

    abstract fun setChannelName(id: Int, position: Int, name: String?)

    abstract fun clearList()

    abstract fun setChannelPosition(id: Int, position: Int)
}
