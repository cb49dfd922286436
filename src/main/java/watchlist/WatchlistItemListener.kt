package watchlist

/** Told when the watchlist dialog removes its entry. */
interface WatchlistItemListener {
    fun onRemoved(item: WatchlistItem)
}
