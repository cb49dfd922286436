package sports

/**
 * Load-state callbacks; only onSuccess delivers the loaded cache.
 */
interface SportsDataListener {
    fun onSuccess(sportsDefaultCache: SportsDefaultCache)
    fun onRetry()
    fun onError()
    fun onLoading()
}
