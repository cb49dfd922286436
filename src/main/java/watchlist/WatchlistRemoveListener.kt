package watchlist

/** A watchlist dialog listener for screens that list the watchlist. */
interface WatchlistRemoveListener : WatchlistItemListener {
    fun onWatchlistRemoved(item: WatchlistItem?)

    override fun onRemoved(item: WatchlistItem) = onWatchlistRemoved(item)
}
