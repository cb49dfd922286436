package app.history

import live.db.coroutines.AddFavHistoryTask
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The stored search words of the favourite-channel editor's search dialog.
 */
object FavHistoryManager {

    suspend fun insertHistory(text: String) {
        AddFavHistoryTask(text).execute()
    }

    /** Deletes every stored entry with this text, on the calling thread. */
    fun removeHistory(text: String) {
        MolProvider.MolProviderAccess.liveDb.favoriteGroupDao().deleteByText(text)
    }
}
