/*
 * Inserts one favorite channel row into the given group and returns the row id from the insert
 * adapter. Both count queries run before the transaction opens, so only the insert itself is
 * inside it.
 */
package live.db.coroutines

import app.favorites.data.ChannelDaoImpl as LiveFavoriteChannelDaoImpl
import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

class AddFavChannelTask(
    private val groupId: Int,
    private val channel: LiveFavoriteChannelEntity.ChannelData,
) {

    suspend fun execute(): Long {
        val count = MolProviderAccess.getInstance().liveFavoriteChannelDao().countChannels()
        // An empty channel table puts the new row at 0; otherwise it goes after countFavorites(),
        // e.g. a favorites count of 5 gives position 6.
        val position = if (count > 0) {
            MolProviderAccess.getInstance().liveFavoriteChannelDao().countFavorites() + 1
        } else {
            0
        }
        MClog.d("LiveDbMgr", "addFavChannel position:$position")
        val dao = MolProviderAccess.getInstance().liveFavoriteChannelDao()
        val entity = LiveFavoriteChannelEntity(0, groupId, channel, position)
        // The cast throws ClassCastException if the DAO is any other implementation.
        val channelDao = dao as app.favorites.data.ChannelDaoImpl
        // insert within a transaction on the DAO's database
        val database = channelDao.db
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        return try {
            val id = channelDao.insertAdapter.insertAndReturnId(entity)
            database.setTransactionSuccessful()
            id
        } finally {
            database.endTransaction()
        }
    }

}
