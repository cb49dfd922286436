package watchlist

/** A watchlist dialog listener for screens that show search results. */
interface WatchlistDeletedListener : WatchlistRemoveListener {
    fun onWatchlistDeleted(watchlist: WatchlistItem)

    override fun onWatchlistRemoved(item: WatchlistItem?) {
        if (item != null) onWatchlistDeleted(item)
    }
}
