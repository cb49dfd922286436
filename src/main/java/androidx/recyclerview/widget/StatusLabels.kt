package androidx.recyclerview.widget

/**
 * Names a lock channel state (LockChannelController) for the logs, and the baseball total columns
 * (codes 1 to 3: runs, hits, errors) of the match screen.
 */
object StatusLabels {
    /** The column label of baseball total code [code]: R, H or E. */
    @JvmStatic
    fun baseballTotalLabel(code: Int): String = when (code) {
        1 -> "R"
        2 -> "H"
        3 -> "E"
        else -> "null"
    }

    /** The team stat type of baseball total code [code] in a match's team stats. */
    @JvmStatic
    fun baseballTotalStatType(code: Int): String = when (code) {
        1 -> "runs"
        2 -> "hits"
        3 -> "errors"
        else -> "null"
    }

    @JvmStatic
    fun lockChannelStateName(state: Int): String = when (state) {
        1 -> "INITIAL"
        2 -> "NEED_PIN_CHECK"
        3 -> "PIN_MATCHED"
        4 -> "PIN_DENIED"
        else -> "null"
    }
}
