package util

/** Enum values kept as int codes: the value with ordinal n has code n + 1. */
object EnumUtil {
    @JvmStatic
    fun ordinal(code: Int): Int = code - 1
}
