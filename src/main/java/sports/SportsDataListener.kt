package sports

/**
 * Load-state callbacks; only onSuccess delivers the loaded cache.
 */
interface SportsDataListener {
    fun onSuccess(sportsDefaultCache: SportsDefaultCache): Unit = onLoadSuccess(sportsDefaultCache)
    fun onRetry(): Unit = onLoadFail()
    fun onError(): Unit = onLoadFailCustomCache()
    fun onLoading()

    /*
     * The same events under the names the view model implements; each does nothing by default and is called by its pair:
     * onLoadSuccess = onSuccess, onLoadFail = onRetry (the cache failed to load after its
     * retries), onLoadFailCustomCache = onError.
     */
    fun onLoadSuccess(cache: SportsDefaultCache): Unit = Unit
    fun onLoadFail(): Unit = Unit
    fun onLoadFailCustomCache(): Unit = Unit
}
