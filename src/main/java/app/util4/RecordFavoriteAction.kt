/*
 * Flips the stored favorite flag, reports the new value on the main thread, then syncs both
 * favorite channels.
 */
package app.util4

import app.favorite.FavoriteRepository
import app.quavebex.TvSeriesFavoriteChannel
import app.quavebex.VodFavoriteChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordFavoriteAction(
    private val repository: FavoriteRepository,
    private val callback: (Boolean) -> Unit,
) {

    suspend operator fun invoke() {
        val isFavorite = repository.isFavorite()
        repository.setFavorite(!isFavorite)
        // The callback receives the flipped value, e.g. true when the item was not yet a favorite.
        withContext(Dispatchers.Main) {
            callback(!isFavorite)
        }

        // Sync runs after the callback and back on the caller's context.
        VodFavoriteChannel.sync(null)
        TvSeriesFavoriteChannel.sync(null)
    }
}
