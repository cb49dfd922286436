package live.db.coroutines

import livedb.FavEditHistoryDao
import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity

class AddFavHistoryTask(
    private val changeSummary: String,
) {

    /**
     * The id from insertAndReturnId() is discarded. If the insert throws, endTransaction() still runs and the exception reaches
     * the caller.
     */
    suspend fun execute() {
        val dao = MolProviderAccess.getInstance().liveFavEditHistoryDao()
        val entity = LiveFavEditHistoryEntity(changeSummary)
        val historyDao = dao as FavEditHistoryDao
        // insert within a transaction on the DAO's database
        val database = historyDao.database
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            historyDao.insertAdapter.insertAndReturnId(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
