/*
 * Abstract read access to a playlist: channel ids by index, their count, and lookup by EPG id.
 */
package app.data.playlist

abstract class PlaylistRepository {
    abstract fun getChannelIdAt(index: Int): Int

    abstract fun getChannelCount(): Int

    abstract fun findChannel(epgId: String): PlaylistEpgChannel?
}
