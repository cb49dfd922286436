package app.util

import app.live.group.BServerType
import tv.solvinia.mol3.real3.R

object DebugLog {
    /**
     * The string resource naming a server type (BServerType); an unknown type reads as a portal.
     */
    @JvmStatic
    fun describeType(type: Int): Int = when (type) {
        BServerType.STK -> R.string.server_type_stalker
        BServerType.XTC -> R.string.server_type_xtream
        BServerType.PLAYLIST -> R.string.server_type_playlist
        BServerType.TUNER -> R.string.server_type_tuner
        else -> R.string.server_type_portal
    }
}
