package androidx.leanback.transition

/** Player and playback controller codes as text for logs and messages. */
object PlayerLogNames {

    /** A player state for logs: 1 IDLE, 2 BUFFERING, 3 READY, 4 ENDED, 5 STARTING, 7 STARTED, else the number. */
    @JvmStatic
    fun playerState(state: Int): String = when (state) {
        1 -> "IDLE"
        2 -> "BUFFERING"
        3 -> "READY"
        4 -> "ENDED"
        5 -> "STARTING"
        7 -> "STARTED"
        else -> state.toString()
    }

    /** A track type for logs. */
    @JvmStatic
    fun trackType(trackType: Int): String = trackType.toString()

    /** A playback controller type for logs. */
    @JvmStatic
    fun controllerType(type: Int): String = type.toString()

    /** A playback controller error reason for logs. */
    @JvmStatic
    fun controllerErrorReason(reason: Int): String = reason.toString()
}
