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
     * The same events under the names the view model implements; each name defaults to its pair:
     * onLoadSuccess = onSuccess, onLoadFail = onRetry (the cache failed to load after its
     * retries), onLoadFailCustomCache = onError.
     */
    fun onLoadSuccess(cache: SportsDefaultCache): Unit = onSuccess(cache)
    fun onLoadFail(): Unit = onRetry()
    fun onLoadFailCustomCache(): Unit = onError()
}
