package app.live3

/**
 * Told when the favorite groups have changed (FavoriteChannelManager.notifyListeners).
 */
interface ServerListener {
    fun onChanged()
}
