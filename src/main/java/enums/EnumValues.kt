package enums

/**
 * Enum values kept as int codes: the value with ordinal n has code n + 1, so 0 stands for no
 * value.
 */
object EnumValues {
    /** The codes of an enum with [count] values, in declaration order: 1, 2, … count. */
    @JvmStatic
    fun typeCodes(count: Int): IntArray = IntArray(count) { it + 1 }
}
