package util

import app.live.group.BServerType

object DebugLog {
    /**
     * The protocol name shown for a server type (BServerType).
     */
    @JvmStatic
    fun serverTypeToString(type: Int): String = when (type) {
        BServerType.STK -> "Stalker"
        BServerType.XTC -> "Xtream Codes"
        BServerType.PLAYLIST -> "Playlist"
        BServerType.TUNER -> "Tuner"
        else -> "Portal"
    }
}
