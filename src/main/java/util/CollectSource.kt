package util

import app.quavebex.TvSeriesFavoriteChannel
import app.quavebex.VodFavoriteChannel
import favorite.FavoriteTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Flips the favourite state of [target], hands the new state to [callback] on the main thread and
 * then refreshes both favourite preview channels. An unknown state counts as not favourite.
 */
fun collectSource(scope: CoroutineScope, target: FavoriteTarget, callback: (Boolean) -> Unit): Job =
    scope.launch {
        val isFavorite = target.isFavorite() ?: false
        target.recordFavorite(!isFavorite)
        withContext(Dispatchers.Main) {
            callback(!isFavorite)
        }
        VodFavoriteChannel.sync(null)
        TvSeriesFavoriteChannel.sync(null)
    }
