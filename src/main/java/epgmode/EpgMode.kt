package epgmode

/** How a server's EPG is read: in full, or through the simple (short) EPG only. */
enum class EpgMode {
    NORMAL,
    SIMPLE_ONLY,
    ;

    fun isSimpleOnly(): Boolean = this == SIMPLE_ONLY
}
