package app.live3

/**
 * Told when the live playback has changed (LiveManager.playbackListeners).
 */
interface ItemListener {
    fun onPlaybackChanged()
}
