/*
 * Enumerates server kinds, each carrying a numeric value that differs from its declaration
 * position (ordinal).
 */
package tv.solvinia.molprovider.module.server.config

enum class ServerType(private val value: Int) {
    NONE(0),
    STK(2),
    XTC(3),
    PLAYLIST(4),
    PORTAL(1),
    ;

    fun getValue(): Int = value
    companion object {
        /**
         * Looks up by ordinal, not by value: 1 gives STK, 4 gives PORTAL, and anything outside
         * 0..4 gives NONE. For example, STK.getValue() is 2, which passed here yields XTC.
         */
        fun getServerType(index: Int): ServerType {
            return when (index) {
                NONE.ordinal -> NONE
                PORTAL.ordinal -> PORTAL
                STK.ordinal -> STK
                XTC.ordinal -> XTC
                PLAYLIST.ordinal -> PLAYLIST
                else -> NONE
            }
        }
    }
}
