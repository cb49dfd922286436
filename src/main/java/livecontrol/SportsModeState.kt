package livecontrol

/** Whether sports mode can run on the stream now playing. */
class SportsModeState(private val available: Boolean) {
    fun isAvailable(): Boolean = available
}
