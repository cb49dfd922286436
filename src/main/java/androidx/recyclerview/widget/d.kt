package androidx.recyclerview.widget

/**
 * Names a lock channel state (LockChannelController) for the logs.
 */
object d {
    @JvmStatic
    fun h(state: Int): String = when (state) {
        1 -> "INITIAL"
        2 -> "NEED_PIN_CHECK"
        3 -> "PIN_MATCHED"
        4 -> "PIN_DENIED"
        else -> "null"
    }
}
