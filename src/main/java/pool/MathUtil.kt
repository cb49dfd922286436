package pool

/**
 * Helpers for enum values kept as int codes: the value with ordinal n has code n + 1, so 0 stands
 * for no value.
 */
object MathUtil {
    @JvmStatic
    fun ordinal(code: Int): Int = code - 1

    @JvmStatic
    fun ordinalOf(code: Int): Int = code - 1

    @JvmStatic
    fun typeToIndex(code: Int): Int = code - 1

    @JvmStatic
    fun kindOf(code: Int): Int = code - 1

    /** The hash of an enum value, which is its ordinal. */
    @JvmStatic
    fun hashOf(code: Int): Int = code - 1

    /** The code itself, for comparing with the codes written in the code. */
    @JvmStatic
    fun stateCode(code: Int): Int = code

    /** Compares two values by declaration order, as Enum.compareTo does. */
    @JvmStatic
    fun compare(code: Int, other: Int): Int = code - other

    /** The codes of an enum with [count] values, in declaration order. */
    @JvmStatic
    fun ids(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic
    fun intValues(count: Int): IntArray = ids(count)

    @JvmStatic
    fun indexRange(count: Int): IntArray = ids(count)
}
