/*
 * Inserts one favorite group row with the caller's kind, parent, name and position, and returns
 * the id from the insert adapter.
 */
package live.db.coroutines

import app.favorites.data.GroupDaoImpl as LiveFavoriteGroupDaoImpl
import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity

class AddFavGroupTask(
    private val groupKind: Int,
    private val parentGroupId: Int,
    private val groupName: String,
    private val position: Int,
) {

    suspend fun execute(): Long {
        val dao = MolProviderAccess.getInstance().liveFavoriteGroupDao()
        val entity = LiveFavoriteGroupEntity(0, groupKind, parentGroupId, groupName, position)
        val groupDao = dao as app.favorites.data.GroupDaoImpl
        // insert within a transaction on the DAO's database
        val database = groupDao.db
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        // setTransactionSuccessful() is reached only when the insert returns; endTransaction() in
        // finally runs either way, so a throwing insert still closes the transaction and the
        // exception reaches the caller.
        return try {
            val id = groupDao.insertAdapter.insertAndReturnId(entity)
            database.setTransactionSuccessful()
            id
        } finally {
            database.endTransaction()
        }
    }
}
