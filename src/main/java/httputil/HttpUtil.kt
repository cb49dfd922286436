package httputil

/** Text helpers for parsing addresses. */
object HttpUtil {
    /** The value of hex digit [c], or -1 when it is not one. */
    @JvmStatic
    fun parseHexDigit(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> -1
    }
}
