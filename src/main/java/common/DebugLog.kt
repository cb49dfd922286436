package common

import app.live.group.BServerType

object DebugLog {
    /**
     * True for the internet server types (portal, Stalker, Xtream, playlist), false for the
     * tuner and anything else.
     */
    @JvmStatic
    fun isOttServer(type: Int): Boolean = type in BServerType.ETC..BServerType.PLAYLIST

    /**
     * The folder of a server under base: "/data/vendor/playlist/" and 3 give
     * "/data/vendor/playlist/3".
     */
    @JvmStatic
    fun buildPath(base: String, serverId: Int): String = base + serverId
}
